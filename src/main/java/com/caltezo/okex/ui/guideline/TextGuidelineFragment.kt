/*
 * Builds a text-size sample page in code: a vertical LinearLayout gets one TextView per size, each
 * labelled with that size.
 */
package com.caltezo.okex.ui.guideline

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

/**
 * UI guideline page "Text": one sample line per text size.
 */
class TextGuidelineFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = LinearLayout(activity)
        layout.orientation = LinearLayout.VERTICAL
        // Sizes run smallest first, so the lines grow from top to bottom.
        for (size in listOf(10f, 12f, 14f, 17f, 20f)) {
            val text = TextView(activity)
            // TextView.setTextSize(float) takes sp, and the label truncates the float, so 17f
            // renders at 17sp and reads "Text 17sp".
            text.textSize = size
            text.text = "Text ${size.toInt()}sp"
            layout.addView(text)
        }
        return layout
    }

    companion object {
        fun newInstance() = TextGuidelineFragment()
    }
}
