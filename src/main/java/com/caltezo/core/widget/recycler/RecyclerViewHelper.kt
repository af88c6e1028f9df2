/*
 * Static factories for RecyclerView set-up, a linear layout manager and a divider decoration from
 * the support library, marked @JvmStatic so Java callers reach them on the class without INSTANCE.
 */
package com.caltezo.core.widget.recycler

import android.content.Context
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

object RecyclerViewHelper {

    /**
     * Uses the library's defaults, a vertical list that is not reversed.
     */
    @JvmStatic
    fun createLinearLayoutManager(context: Context): LinearLayoutManager = LinearLayoutManager(context)

    /** A divider between the rows of a list (horizontal=true: between columns). */
    @JvmStatic
    fun createDivider(context: Context, horizontal: Boolean, @Suppress("UNUSED_PARAMETER") withEnds: Boolean): RecyclerView.ItemDecoration =
        DividerItemDecoration(context, if (horizontal) DividerItemDecoration.HORIZONTAL else DividerItemDecoration.VERTICAL)
}
