/*
 * Inflates one tip row of the order detail and shows a caller-built Spanned message in its text
 * view, so any styling spans in the message are kept.
 */
package com.caltezo.otc.c2c.ui.order.detail.view

import android.content.Context
import android.text.Spanned
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.caltezo.core.ktx.findView
import com.caltezo.otc.R

class OrderTipView(context: Context) : FrameLayout(context) {

    var tv_content: TextView? = null

    init {
        View.inflate(context, R.layout.item_c2c_order_detail_tip, this)
        tv_content = findView(R.id.tv_content)
    }

    fun setValue(value: Spanned) {
        tv_content?.text = value
    }
}
