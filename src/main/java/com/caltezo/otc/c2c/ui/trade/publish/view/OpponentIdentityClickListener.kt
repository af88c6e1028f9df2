/*
 * Opens opponent identity options from the screen bottom, preselecting opponentIdentityLevel; a
 * pick writes its label to the row and its key back. Both getCurrentLimitData and
 * cpl_opponent_identity must be non-null, or this throws.
 */
package com.caltezo.otc.c2c.ui.trade.publish.view

import android.view.View

internal class OpponentIdentityClickListener(
        private val orderHeaderView: C2CPublishOrderHeaderView) : View.OnClickListener {
    override fun onClick(v: View) {
        orderHeaderView.cpl_opponent_identity?.showOptions(C2CPublishOrderHeaderView.opponentIdentityLevels(), orderHeaderView.getCurrentLimitData()!!.opponentIdentityLevel, 2) {
            orderHeaderView.cpl_opponent_identity!!.text = C2CPublishOrderHeaderView.opponentIdentityLevels()[it]
            orderHeaderView.getCurrentLimitData()?.opponentIdentityLevel = it
        }
    }
}
