/*
 * Shows a bare ProgressBar as the whole page, built from the activity context without inflating
 * any layout.
 */
package com.caltezo.okex.ui.guideline

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

/**
 * UI guideline page "杂项" (misc): a progress indicator.
 */
class MiscGuidelineFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The default ProgressBar style is an indeterminate spinner.
        return ProgressBar(activity)
    }

    companion object {
        fun newInstance() = MiscGuidelineFragment()
    }
}
