package com.caltezo.okex.ui.spot.buysell.strategy

import android.view.View
import android.widget.ImageView

class CheckToggleListener(private val imageView: ImageView) : View.OnClickListener {
    override fun onClick(v: View) {
        imageView.isSelected = !imageView.isSelected
    }
}
