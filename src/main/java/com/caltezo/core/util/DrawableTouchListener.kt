/*
 * Attaches a touch listener to a TextView that reports presses on its left or right compound
 * drawable to a callback. A press is matched on ACTION_DOWN by its x position against the drawable
 * widths, and the event is consumed only on a hit.
 */
package com.caltezo.core.util

import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

/**
 * DESCRIPTION: TextView drawable点击监听
 */
class DrawableTouchListener(
    mTextView: TextView,
    private val listener: DrawableClickListener?
) {

    /**
     * compoundDrawables is ordered left, top, right, bottom.
     */
    private val leftIndex = 0
    private val rightIndex = 2

    private val textView: TextView = mTextView

    interface DrawableClickListener {
        fun onLeftDrawableClick(v: View, leftDrawable: Drawable)
        fun onRightDrawableClick(v: View, rightDrawable: Drawable)
    }

    private val touchListener: View.OnTouchListener = object : View.OnTouchListener {
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            if (event.action == MotionEvent.ACTION_DOWN && listener != null) {
                val drawableLeft = textView.compoundDrawables[leftIndex]
                // Padding is ignored. The left zone runs from x 0 to the drawable's width, and it
                // is checked first, so a press inside both zones goes to the left.
                if (drawableLeft != null && event.x <= drawableLeft.bounds.width()) {
                    listener.onLeftDrawableClick(view, drawableLeft)
                    return true
                }

                val drawableRight = textView.compoundDrawables[rightIndex]
                // For example, a 300px-wide view with a 40px drawable accepts x values of 260 or
                // more.
                if (drawableRight != null && event.x >= textView.width - drawableRight
                        .bounds.width()
                ) {
                    listener.onRightDrawableClick(view, drawableRight)
                    return true
                }
            }
            return false
        }
    }

    /**
     * This block must stay below touchListener. Properties and init blocks run in source order, so
     * if it were moved earlier it would register a null listener.
     */
    init {
        textView.setOnTouchListener(touchListener)
    }

}
