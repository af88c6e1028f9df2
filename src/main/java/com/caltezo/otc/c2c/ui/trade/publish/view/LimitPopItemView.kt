/*
 * A single row for a limit popup: it inflates one title text and lets callers set that text and
 * switch the row between enabled and disabled.
 */
package com.caltezo.otc.c2c.ui.trade.publish.view

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.caltezo.core.ktx.findView
import com.caltezo.otc.R

class LimitPopItemView(context: Context) : FrameLayout(context) {

    var tv_title: TextView? = null

    init {
        View.inflate(context, R.layout.c2c_kyc_limit_pop_item_view, this)
        tv_title = findView(R.id.tv_title)
    }


    fun setText(text: String) {
        tv_title?.text = text
    }

    /**
     * Disabled rows show the hint colour and also stop being enabled as a view.
     */
    fun setItemEnable(enable: Boolean) {
        tv_title?.setTextColor(if (enable) ContextCompat.getColor(context, R.color.title_color) else ContextCompat.getColor(context, R.color.hint_color))
        isEnabled = enable
    }
}
