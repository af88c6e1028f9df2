/*
 * A custom FrameLayout that inflates the spot menu layout and forwards taps on its close icon and
 * five text entries to a single optional Listener. Each click handler uses a safe call, so taps do
 * nothing until setListener has supplied a listener. The layout is inflated first in init, so the
 * bound views exist before their click handlers are attached.
 */
package com.caltezo.okex.ui.spot.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.caltezo.core.ktx.bindView
import com.caltezo.okex.R

class SpotMenuView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Holds at most one receiver. setListener replaces it, and no call here sets it back to null.
     */
    private var listener: Listener? = null

    interface Listener {
        fun onCloseClick()
        fun onTransferClick()
        fun onUnsettlementClick()
        fun onHistoryClick()
        fun onBillClick()
        fun onMarginDescClick()
    }

    val tv_transfer: TextView by bindView(R.id.tv_transfer)
    val tv_unsettlement: TextView by bindView(R.id.tv_unsettlement)
    val tv_history: TextView by bindView(R.id.tv_history)
    val iv_close: View by bindView(R.id.iv_close)
    val tv_bill: TextView by bindView(R.id.tv_bill)
    val tv_margin_desc: TextView by bindView(R.id.tv_margin_desc)

    init {
        // Attaches the inflated layout directly to this view, so the bound ids below are found
        // among this view's children.
        LayoutInflater.from(context).inflate(R.layout.view_spot_menu, this)
        iv_close.setOnClickListener {
            listener?.onCloseClick()
        }
        tv_transfer.setOnClickListener {
            listener?.onTransferClick()
        }
        tv_unsettlement.setOnClickListener {
            listener?.onUnsettlementClick()
        }
        tv_history.setOnClickListener {
            listener?.onHistoryClick()
        }
        tv_bill.setOnClickListener {
            listener?.onBillClick()
        }
        tv_margin_desc.setOnClickListener {
            listener?.onMarginDescClick()
        }
    }

    /**
     * Replaces any earlier listener. Taps that happened before this call are not replayed.
     */
    fun setListener(listener: Listener) {
        this.listener = listener
    }
}
