/*
 * Space is reserved around each row in getItemOffsets, and onDraw asks getItemOffsets again for
 * every visible child, so the drawn strips always match the reserved gaps. Each strip spans the
 * list's width inside its left and right padding.
 */
package com.caltezo.core.widget.decoration

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Draws [divider] (its intrinsic height, its own insets) between the rows of a vertical list;
 * [showFirst] adds one above the first row, [showLast] one below the last. No drawable, no divider.
 */
class ListDividerItemDecoration @JvmOverloads constructor(
    private val divider: Drawable?,
    private val showFirst: Boolean = false,
    private val showLast: Boolean = false
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION || divider == null) return
        // With no adapter the count falls to 0, so the position is compared with -1 and no row
        // counts as last.
        val last = position == (parent.adapter?.itemCount ?: 0) - 1
        outRect.top = if (position == 0 && showFirst) divider.intrinsicHeight else 0
        // For example, with five rows and both flags false, rows 0 to 3 get a bottom gap of
        // intrinsicHeight, row 4 gets none, and no row gets a top gap.
        outRect.bottom = if (!last || showLast) divider.intrinsicHeight else 0
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val divider = divider ?: return
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            val rect = Rect()
            getItemOffsets(rect, child, parent, state)
            if (rect.top > 0) {
                // The top strip ends at the child's top edge less its top margin and reaches up by
                // the reserved gap height.
                val bottom = child.top - params.topMargin
                divider.setBounds(left, bottom - rect.top, right, bottom)
                divider.draw(c)
            }
            if (rect.bottom > 0) {
                val top = child.bottom + params.bottomMargin
                divider.setBounds(left, top, right, top + rect.bottom)
                divider.draw(c)
            }
        }
    }
}
