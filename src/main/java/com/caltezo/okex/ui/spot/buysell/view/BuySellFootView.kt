/*
 * Footer view that inflates item_buy_sell_foot into itself and exposes the cancel-all text view so
 * that callers can attach behaviour to it.
 */
package com.caltezo.okex.ui.spot.buysell.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.caltezo.core.ktx.findView
import com.caltezo.okex.R

class BuySellFootView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * The view is found lazily on first access, which comes after init has already inflated the
     * layout.
     */
    val tv_cancel_all: TextView by lazy { findView<TextView>(R.id.tv_cancel_all) }

    init {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.item_buy_sell_foot, this)

    }
}
