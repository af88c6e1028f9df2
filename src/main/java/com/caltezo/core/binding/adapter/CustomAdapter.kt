package com.caltezo.core.binding.adapter

import android.databinding.BindingAdapter
import android.support.v7.widget.RecyclerView

/** Adds a divider decoration to the list. */
@BindingAdapter("listDivider")
fun setListDivider(recyclerView: RecyclerView, divider: RecyclerView.ItemDecoration) {
    recyclerView.addItemDecoration(divider)
}
