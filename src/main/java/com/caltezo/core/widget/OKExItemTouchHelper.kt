package com.caltezo.core.widget

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper

/** An ItemTouchHelper driven by a [SwipeCallback]. */
class OKExItemTouchHelper(callback: SwipeCallback) : ItemTouchHelper(callback) {

    /**
     * Allows drags in [dragDirs] and swipes in [swipeDirs] (ItemTouchHelper direction flags);
     * a drag shows the row at its new place (notifyItemMoved) and a swipe does nothing more; the
     * adapter's data is left as it is.
     */
    open class SwipeCallback(dragDirs: Int, swipeDirs: Int) : ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {

        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            recyclerView.adapter?.notifyItemMoved(viewHolder.adapterPosition, target.adapterPosition)
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
    }
}
