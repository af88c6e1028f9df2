/*
 * Inflates one order progress step made of an indicator image and a title, which the caller labels
 * with setValue and marks with setSelect.
 */
package com.caltezo.otc.c2c.ui.order.detail.view

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.caltezo.core.ktx.findView
import com.caltezo.otc.R

class OrderStepView(context: Context) : FrameLayout(context) {

    var iv_select: ImageView? = null
    var tv_title: TextView? = null

    init {
        View.inflate(context, R.layout.item_c2c_order_detail_step_view, this)
        iv_select = findView(R.id.iv_select)
        tv_title = findView(R.id.tv_title)
    }

    /**
     * Sets the same selected state on the image and the title, so the layout's state-dependent
     * styling switches for both at once.
     */
    fun setSelect(isSelect: Boolean) {
        iv_select?.isSelected = isSelect
        tv_title?.isSelected = isSelect
    }

    fun setValue(title: String) {
        tv_title?.text = title
    }
}
