@file:JvmName("RecyclerViewFactory")

package com.caltezo.core.binding.factory

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.caltezo.core.widget.decoration.ListDividerItemDecoration
import com.caltezo.core.widget.recycler.FlowLayoutManager

/** A one-pixel grey line between rows; [showFirst]/[showLast] add one above the first / below the last row. */
fun dividerDecoration(context: Context, showFirst: Boolean, showLast: Boolean): RecyclerView.ItemDecoration {
    val line = GradientDrawable().apply { setColor(0xffd9dce2.toInt()); setSize(1, 1) }
    return ListDividerItemDecoration(line, showFirst, showLast)
}

fun linearLayoutManager(context: Context): RecyclerView.LayoutManager = LinearLayoutManager(context)

/** [x] pixels right of every item and [y] pixels below it. */
fun spacingDecoration(x: Int, y: Int): RecyclerView.ItemDecoration = object : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, x, y)
    }
}

fun flowLayoutManager(context: Context, scrollable: Boolean): RecyclerView.LayoutManager = FlowLayoutManager(scrollable)
