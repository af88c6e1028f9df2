/*
 * Builds layout managers and decorations for lists: a linear manager with its default vertical
 * orientation, a wrapping flow manager, the shared divider and a fixed spacing. FlowLayoutManager
 * places every item in rows on each layout pass.
 */
package com.caltezo.core.binding.factory

import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.caltezo.core.binding.decoration.ListDividerImpl

/** Layout managers and decorations that data-bound lists name in their layouts. */
object RecyclerViewFactory {
    @JvmStatic
    fun linearLayoutManager(context: Context): RecyclerView.LayoutManager = LinearLayoutManager(context)

    @JvmStatic
    fun flowLayoutManager(context: Context, reverse: Boolean): RecyclerView.LayoutManager = FlowLayoutManager(reverse)

    @JvmStatic
    fun dividerDecoration(context: Context, showFirst: Boolean, showLast: Boolean): RecyclerView.ItemDecoration =
        ListDividerImpl.create(context, showFirst, showLast)

    /** [x] pixels right of every item, [y] below it. */
    @JvmStatic
    fun spacingDecoration(x: Int, y: Int): RecyclerView.ItemDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // The last item gets these offsets too, which leaves x and y of space after it.
            outRect.set(0, 0, x, y)
        }
    }

    /** Items in rows left to right (right to left when [reverse]), wrapping to a new row when one is full. */
    class FlowLayoutManager(private val reverse: Boolean) : RecyclerView.LayoutManager() {
        override fun generateDefaultLayoutParams() =
            RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)

        /**
         * Lets the RecyclerView size itself from this layout when its own size is wrap_content.
         */
        override fun isAutoMeasureEnabled() = true

        override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
            // Each pass scraps every attached view and lays out all items from the first one.
            detachAndScrapAttachedViews(recycler)
            val width = width - paddingLeft - paddingRight
            var x = 0
            var y = paddingTop
            var rowHeight = 0
            for (i in 0 until state.itemCount) {
                val child = recycler.getViewForPosition(i)
                addView(child)
                measureChildWithMargins(child, 0, 0)
                val w = getDecoratedMeasuredWidth(child)
                val h = getDecoratedMeasuredHeight(child)
                // The x > 0 test keeps an over-wide item at the start of its row instead of
                // opening an empty row first. With a width of 300 and items 120 wide, the third
                // item starts at 240, and 240+120 > 300, so it moves down by the row height.
                if (x > 0 && x + w > width) {
                    x = 0
                    y += rowHeight
                    rowHeight = 0
                }
                // Reverse mirrors x from the right edge: with paddingLeft 0, a width of 300 and
                // items 120 wide, the items land at left 180, then 60.
                val left = if (reverse) paddingLeft + width - x - w else paddingLeft + x
                layoutDecorated(child, left, y, left + w, y + h)
                x += w
                // Items in a row are top-aligned, and the next row starts below the row's tallest
                // item.
                rowHeight = maxOf(rowHeight, h)
            }
        }
    }
}
