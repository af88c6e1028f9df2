/*
 * Flips the given ImageView's selected state on each click, so the image works as a checkbox.
 */
package com.caltezo.okex.ui.spot.buysell.strategy

import android.view.View
import android.widget.ImageView

internal class CheckToggleListener : View.OnClickListener {
    private val imageView: ImageView;

    constructor(imageView: ImageView) : super() {
        this.imageView = imageView;
    }

    override fun onClick(view: View?) {
        imageView.isSelected = !imageView.isSelected;
    }
}
