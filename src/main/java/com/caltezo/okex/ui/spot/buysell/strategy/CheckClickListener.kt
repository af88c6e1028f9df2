package com.caltezo.okex.ui.spot.buysell.strategy

import android.view.View
import android.widget.ImageView

/**
 * Toggles the selected state of the check view.
 */
internal class CheckClickListener(private val checkView: ImageView) : View.OnClickListener {
    override fun onClick(v: View?) {
        checkView.isSelected = !checkView.isSelected
    }
}
