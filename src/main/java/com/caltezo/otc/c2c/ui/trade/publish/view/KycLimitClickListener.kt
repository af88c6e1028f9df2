/*
 * Opens the KYC-level options from the screen bottom, preselecting minKycLevel; a pick writes its
 * label to the row and its key to minKycLevel. getCurrentLimitData must not be null when clicked.
 */
package com.caltezo.otc.c2c.ui.trade.publish.view

import android.view.View

internal class KycLimitClickListener(
        private val orderHeaderView: C2CPublishOrderHeaderView) : View.OnClickListener {
    override fun onClick(v: View) {
        orderHeaderView.cpl_kyc_limit?.showOptions(C2CPublishOrderHeaderView.kycLevels(), orderHeaderView.getCurrentLimitData()!!.minKycLevel, 2) {
            orderHeaderView.cpl_kyc_limit?.text = C2CPublishOrderHeaderView.kycLevels()[it]
            orderHeaderView.getCurrentLimitData()?.minKycLevel = it
        }
    }
}
