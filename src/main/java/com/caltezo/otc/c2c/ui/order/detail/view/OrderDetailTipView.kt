/*
 * Inflates a layout holding a tip container and fills it with one OrderTipView per string
 * resource, each parsed as HTML. update chooses the buyer or seller list from isBuy and sets the
 * view GONE when the status pair matches neither case, then renderTips runs after the branch in
 * every case.
 */
package com.caltezo.otc.c2c.ui.order.detail.view

import android.content.Context
import android.text.Html
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.caltezo.core.ktx.findView
import com.caltezo.otc.R
import com.caltezo.otc.c2c.bean.C2COrderDetail

class OrderDetailTipView(context: Context) : FrameLayout(context) {

    /**
     * Lazily built lists of three string resource ids each; renderTips picks one list by side.
     */
    val buyTips by lazy { arrayListOf(R.string.c2c_order_detail_buy_tip_1, R.string.c2c_order_detail_buy_tip_2, R.string.c2c_order_detail_buy_tip_3) }
    val sellTips by lazy { arrayListOf(R.string.c2c_order_detail_sell_tip_1, R.string.c2c_order_detail_sell_tip_2, R.string.c2c_order_detail_sell_tip_3) }

    var tip_container: LinearLayout? = null

    init {
        // Inflating with this as root attaches the layout to this FrameLayout, so findView on the
        // next line can reach tip_container.
        View.inflate(context, R.layout.c2c_order_detail_tip_view, this)
        this.tip_container = findView(R.id.tip_container)
    }

    fun update(data: C2COrderDetail, isBuy: Boolean) {
        // 买方 待确认+未付款时
        if (isBuy && data.orderStatus == "new" && data.paymentStatus == "unpaid") {
            renderTips(isBuy)
        }
        // 卖方 待确认时
        else if (!isBuy && data.orderStatus == "new") {
           renderTips(isBuy)
        }
        // 都不是的时候,隐藏
        else {
            visibility = View.GONE
        }
        renderTips(isBuy)
    }

    private fun renderTips(isBuy: Boolean) {
        val tipResArr = if (isBuy) buyTips else sellTips
        // Clearing first keeps repeated update calls from stacking duplicate tips.
        tip_container?.removeAllViews()
        // map runs only for its side effect of adding views; the list it returns is not used.
        tipResArr.map {
            val tipView = OrderTipView(context)
            val tipSpanned = Html.fromHtml(context.getString(it))
            tipView.setValue(tipSpanned)
            tip_container?.addView(tipView)
        }
    }
}
