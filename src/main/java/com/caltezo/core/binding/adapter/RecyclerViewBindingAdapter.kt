@file:JvmName("RecyclerViewBindingAdapter")

package com.caltezo.core.binding.adapter

import android.databinding.BindingAdapter
import android.support.v7.widget.RecyclerView

/** Adds [decoration] to the list. */
@BindingAdapter("itemDecoration")
fun setItemDecoration(view: RecyclerView, decoration: RecyclerView.ItemDecoration) {
    view.addItemDecoration(decoration)
}

/** Sets the list's layout manager. */
@BindingAdapter("layoutManager")
fun setLayoutManager(view: RecyclerView, layoutManager: RecyclerView.LayoutManager) {
    view.layoutManager = layoutManager
}
