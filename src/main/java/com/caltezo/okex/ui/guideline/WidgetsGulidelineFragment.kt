/*
 * Inflates the widgets page through data binding, then fills each of the layout's four tab layouts
 * with three tabs before returning the bound root.
 */
package com.caltezo.okex.ui.guideline

import android.app.Fragment
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.caltezo.okex.R
import com.caltezo.okex.databinding.ComponentDemoBinding

/**
 * UI guideline page "Widgets": the tab layouts, radio buttons, switches and buttons of
 * fg_ui_gulideline_widgets.
 */
class WidgetsGulidelineFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val binding = DataBindingUtil.inflate<ComponentDemoBinding>(inflater, R.layout.fg_ui_gulideline_widgets, container, false)
        for (tabs in listOf(binding.primaryTabLayout, binding.primaryScrollableTabLayout, binding.greenTabLayout, binding.greenScrollableTabLayout)) {
            // The range 1..3 is inclusive, so each tab layout gets exactly three tabs, "Tab 1" to
            // "Tab 3".
            for (i in 1..3) tabs.addTab(tabs.newTab().setText("Tab $i"))
        }
        return binding.root
    }

    companion object {
        fun newInstance() = WidgetsGulidelineFragment()
    }
}
