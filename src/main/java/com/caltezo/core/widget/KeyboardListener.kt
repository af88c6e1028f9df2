/*
 * Reports the on-screen keyboard from global layouts of a root view. The constructor registers the
 * listener, and each layout compares the view height with the bottom of the visible window frame.
 * The callback fires only when that gap changes, and release unregisters and drops both
 * references.
 */
package com.caltezo.core.widget

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

class KeyboardListener(private var rootView: View?, private var callback: ((Boolean, Int) -> Unit)?) : ViewTreeObserver.OnGlobalLayoutListener {

    private var keyboardHeight = 0

    init {
        registerListener()
    }

    private fun registerListener() {
        rootView?.apply {
            viewTreeObserver?.addOnGlobalLayoutListener(this@KeyboardListener)
        }
    }

    override fun onGlobalLayout() {
        rootView?.apply {
            val r = Rect()
            this.getWindowVisibleDisplayFrame(r)
            val screenHeight = this.height
            // For example, height 1920 and frame bottom 1200 give 720, reported as (true, 720);
            // going back to 1920 reports (false, 0).
            val heightDiff = screenHeight - r.bottom
            if (heightDiff != keyboardHeight) {
                keyboardHeight = heightDiff
                callback?.invoke(heightDiff > 0, heightDiff)
            }
        }
    }

    fun release() {
        rootView?.apply {
            viewTreeObserver.removeOnGlobalLayoutListener(this@KeyboardListener)
            this@KeyboardListener.rootView = null
        }
        callback = null
    }
}
