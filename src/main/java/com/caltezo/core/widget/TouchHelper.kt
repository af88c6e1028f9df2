/*
 * Wraps ItemTouchHelper with a SimpleCallback that gives every item vertical dragging and
 * horizontal swiping.
 */
package com.caltezo.core.widget

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper

class TouchHelper : ItemTouchHelper {

    constructor(callback: Callback):super(callback)


    class SwipeCallback(dragDirs: Int,swipeDirs: Int):SimpleCallback(dragDirs,swipeDirs){

        // Returning true accepts every target; this method changes no adapter data itself.
        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {

            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

        }

        // SimpleCallback builds its movement flags from this method, so the swipeDirs passed to
        // the constructor give way to LEFT and RIGHT, always returned.
        override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            val layoutManage = recyclerView.layoutManager
            if (layoutManage is LinearLayoutManager) {

            }
            return (ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT)
        }

        // Likewise dragDirs gives way to UP and DOWN for every item.
        override fun getDragDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            val layoutManager = recyclerView.layoutManager
            if (layoutManager is LinearLayoutManager){

            }
            return (ItemTouchHelper.UP or ItemTouchHelper.DOWN)
        }
    }
}
