package com.caltezo.core.binding.adapter

import android.databinding.BindingAdapter
import android.view.View

/** Sets the view's layout height in pixels. */
@BindingAdapter("layout_height")
fun setLayoutHeight(view: View, height: Int) {
    view.layoutParams = view.layoutParams.apply { this.height = height }
}
