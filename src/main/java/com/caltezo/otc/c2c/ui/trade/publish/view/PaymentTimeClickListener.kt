/*
 * Opens payment time options from the screen bottom, preselecting payTimeLevel; a pick shows its
 * label and stores its key in payTimeLevel. Throws if getCurrentLimitData or cpl_payment_time is
 * null.
 */
package com.caltezo.otc.c2c.ui.trade.publish.view

import android.view.View

internal class PaymentTimeClickListener(
        private val orderHeaderView: C2CPublishOrderHeaderView) : View.OnClickListener {
    override fun onClick(v: View) {
        orderHeaderView.cpl_payment_time?.showOptions(C2CPublishOrderHeaderView.paymentTimeLevels(), orderHeaderView.getCurrentLimitData()!!.payTimeLevel, 2) {
            orderHeaderView.cpl_payment_time!!.text = C2CPublishOrderHeaderView.paymentTimeLevels()[it]
            orderHeaderView.getCurrentLimitData()?.payTimeLevel = it
        }
    }
}
