/*
 * Adds bottom spacing under each list item; the size is a dimension resource, read through the
 * application context every time the RecyclerView asks for an item's offsets.
 */
package com.caltezo.okex.ui.spot.orderhistory

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.caltezo.core.app.CoreApplication
import com.caltezo.okex.R

class ItemSpacingDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        outRect?.bottom = CoreApplication.getContext().getResources().getDimensionPixelSize(R.dimen.pattern_lock_dot_size)
    }

}
