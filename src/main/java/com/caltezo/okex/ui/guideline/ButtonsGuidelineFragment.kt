/*
 * Builds a guideline page in code rather than from a layout: onCreateView fills a vertical
 * LinearLayout with two buttons and ignores the inflater and container.
 */
package com.caltezo.okex.ui.guideline

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout

/**
 * UI guideline page "Buttons": an enabled and a disabled button.
 */
class ButtonsGuidelineFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = LinearLayout(activity)
        layout.orientation = LinearLayout.VERTICAL
        // The list order puts the enabled button above the disabled one, and each label names its
        // own state.
        for (enabled in listOf(true, false)) {
            val button = Button(activity)
            button.text = if (enabled) "Enabled" else "Disabled"
            button.isEnabled = enabled
            layout.addView(button)
        }
        return layout
    }

    companion object {
        /**
         * Plain factory; the fragment takes no arguments bundle.
         */
        fun newInstance() = ButtonsGuidelineFragment()
    }
}
