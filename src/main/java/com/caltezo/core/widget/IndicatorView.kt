/*
 * Keeps a list of ImageView indicators in a vertically centred LinearLayout and marks one of them
 * selected through setCurrentIndicator. counts and currentIndicator just read the list size and
 * the last accepted position, and callers fill points themselves.
 */
package com.caltezo.core.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout

class IndicatorView : LinearLayout {
    val currentIndicator: Int
        get() = currentPosition

    val counts: Int
        get() = points.size

    val points = ArrayList<ImageView>()
    var currentPosition = 0

    constructor(context: Context) : super(context) {
        setupView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setupView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setupView()
    }

    private fun setupView() {
        gravity = Gravity.CENTER_VERTICAL
    }

    fun setCurrentIndicator(position: Int) {
        // Out-of-range positions are ignored and keep the old selection: with three points, -1 or
        // 3 changes nothing.
        if (position in 0..(points.size - 1)) {
            points.forEach {
                it.isSelected = false
            }
            points[position].isSelected = true
            currentPosition = position
        }
    }
}
