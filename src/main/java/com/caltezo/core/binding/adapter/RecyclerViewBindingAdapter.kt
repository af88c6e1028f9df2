@file:JvmName("RecyclerViewBindingAdapter")

package com.caltezo.core.binding.adapter

import android.databinding.BindingAdapter
import android.support.v7.widget.RecyclerView

/** Puts the list's layout manager in from a layout attribute. */
@BindingAdapter("layoutManager")
fun setLayoutManager(view: RecyclerView, layoutManager: RecyclerView.LayoutManager) {
    view.layoutManager = layoutManager
}

/** Adds an item decoration from a layout attribute. */
@BindingAdapter("itemDecoration")
fun setItemDecoration(view: RecyclerView, decoration: RecyclerView.ItemDecoration) {
    view.addItemDecoration(decoration)
}
