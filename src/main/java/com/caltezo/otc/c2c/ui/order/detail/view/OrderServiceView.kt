/*
 * Shows the single service action in an order detail, as consult or arbitrate, and passes taps to
 * a callback the host sets. bindOrderStatus acts only on "new" orders that
 * OrderTextHelper.isBuyOrder reports as not a buy order. There the frozen flag picks the action,
 * and every other case leaves the area as it was.
 */
package com.caltezo.otc.c2c.ui.order.detail.view

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.caltezo.core.ktx.bindView
import com.caltezo.otc.R
import com.caltezo.otc.c2c.bean.C2COrderDetail
import com.caltezo.otc.c2c.ui.order.OrderTextHelper

/**
 * 订单的仲裁和申诉 区域的view
 */
class OrderServiceView(context: Context?) : FrameLayout(context) {

    private val llArgue by bindView<FrameLayout>(R.id.ll_argue)
    private val tvArgue by bindView<TextView>(R.id.tv_argue)

    init {
        View.inflate(context, R.layout.view_otc_order_detail_service, this)
    }

    var callback: ServiceCallback? = null

    /**
     * Example: an order with status "new" that is not a buy order, is frozen and not arbitrating,
     * has paymentStatus "paid" and one proof URL shows the arbitrate label and icon. The same
     * order unfrozen shows the layout's default label, wired to onConsult.
     */
    fun bindOrderStatus(orderStatus: String, data: C2COrderDetail) {
        val isBuyOrder = OrderTextHelper.isBuyOrder(data)
        when (orderStatus) {
            "new" -> {
                if (!isBuyOrder) {
                    //非冻结  联系客服
                    if (!data.frozen) {
                        llArgue.visibility = View.VISIBLE
                        llArgue.setOnClickListener {
                            // callback is read at tap time, so it may be set after binding.
                            callback?.onConsult()
                        }
                    } else {  //冻结了
                        //未仲裁过，显示仲裁按钮
                        if (!data.arbitrating && data.paymentStatus == "paid" && data.paymentProofFileUrls.isNotEmpty()) {
                            llArgue.visibility = View.VISIBLE
                            tvArgue.setText(R.string.otc_order_arbitrate)
                            tvArgue.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                    R.drawable.icon_c2c_arbitration, 0, 0, 0)
                            llArgue.setOnClickListener {
                                callback?.onArbitrate()
                            }
                        }
                    }
                }
            }
        }

    }


    interface ServiceCallback {

        /**
         * 咨询客服
         */
        fun onConsult()

        /**
         * 仲裁
         */
        fun onArbitrate()

    }

}
