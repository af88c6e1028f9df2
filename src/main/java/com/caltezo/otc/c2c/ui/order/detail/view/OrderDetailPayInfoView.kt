/*
 * Fills a payment-details card from a C2COrderDetail in one call to bindOrder, after init has
 * inflated its layout. The heading depends on whether the order is a buy order, and the payment
 * line is chosen from the seller's receipt account bank code. The card also shows the account
 * name, quote total, paid time and completed time, and the completed-time row is visible only when
 * the status is "completed".
 */
package com.caltezo.otc.c2c.ui.order.detail.view

import android.content.Context
import android.text.Html
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.core.ktx.formatDateTime
import com.caltezo.core.ktx.formatMoney
import com.caltezo.otc.R
import com.caltezo.otc.c2c.bean.C2COrderDetail
import com.caltezo.otc.c2c.common.C2CTradeConfig
import com.caltezo.otc.c2c.ui.order.OrderTextHelper

class OrderDetailPayInfoView constructor(context: Context) : FrameLayout(context) {

    private val tvPayInfoLabel by lazy { findViewById<TextView>(R.id.tv_pay_info_label) }
    private val tvTypeLabel by lazy { findViewById<TextView>(R.id.tv_type_label) }
    private val tvType by lazy { findViewById<TextView>(R.id.tv_type) }
    private val tvNameLabel by lazy { findViewById<TextView>(R.id.tv_name_label) }
    private val tvName by lazy { findViewById<TextView>(R.id.tv_name) }
    private val tvTotalLabel by lazy { findViewById<TextView>(R.id.tv_total_label) }
    private val tvTotal by lazy { findViewById<TextView>(R.id.tv_total) }
    private val llTime by lazy { findViewById<LinearLayout>(R.id.ll_time) }
    private val tvTimeLabel by lazy { findViewById<TextView>(R.id.tv_time_label) }
    private val tvTime by lazy { findViewById<TextView>(R.id.tv_time) }
    private val llCoin by lazy { findViewById<LinearLayout>(R.id.ll_coin) }
    private val tvCoinTimeLabel by lazy { findViewById<TextView>(R.id.tv_coin_time_label) }
    private val tvCoinTime by lazy { findViewById<TextView>(R.id.tv_coin_time) }

    init {
        View.inflate(context, R.layout.view_otc_order_detail_pay_info, this)
    }

    fun bindOrder(orderStatus:String,order: C2COrderDetail) {
        val isBuyOrder = OrderTextHelper.instance.isBuyOrder(order)
        tvPayInfoLabel.text = context.getString(
            if (isBuyOrder) R.string.c2c_order_detail_buy_info_babel else R.string.c2c_order_detail_sell_info_label
        )
        // Matched after lowercasing, so codes that differ only in case pick the same branch; any
        // other code is shown as a bank account.
        when (order.orderDetailUserVo.sellerReceiptAccount.bankCode.lowercase()) {
            "alipay" -> {
                // The string resource is formatted with the account number and then parsed as
                // HTML, so markup in the resource is rendered rather than shown as text.
                tvType.text = Html.fromHtml(context.getString(R.string.c2c_order_detail_pay_info_alipay, order.orderDetailUserVo.sellerReceiptAccount.accountNo))
            }
            "wxpay" -> {
                tvType.text = Html.fromHtml(context.getString(R.string.c2c_order_detail_pay_info_wxpay, order.orderDetailUserVo.sellerReceiptAccount.accountNo))
            }
            else -> {
                val accountNo = order.orderDetailUserVo.sellerReceiptAccount.accountNo
                // only the last four digits of the account are shown
                val cutAccountNo = (if (accountNo != null && accountNo.length >= 4) accountNo.substring(accountNo.length - 4, accountNo.length) else "")
                tvType.text = Html.fromHtml(context.getString(R.string.c2c_order_detail_pay_info_bank, order.orderDetailUserVo.sellerReceiptAccount.bankName, cutAccountNo))
            }
        }
        tvName.text = order.orderDetailUserVo.sellerReceiptAccount.accountName
        C2CTradeConfig.instance.getQuoteScale(order.quoteCurrency)
        // The amount goes through formatMoney and is followed by the currency code in upper case.
        tvTotal.text = "${order.quoteAmount.formatMoney()} ${order.quoteCurrency.uppercase()}"
        tvTime.text = order.paidDate.formatDateTime()
        tvCoinTime.text = order.completedDate.formatDateTime()
        // The completed time text is set for every status; only its row's visibility depends on
        // the status.
        llCoin.visibility = if(orderStatus == "completed") View.VISIBLE else View.GONE
    }
}
