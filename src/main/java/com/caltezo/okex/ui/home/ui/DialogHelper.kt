/*
 * Chains the guide dialogs for a new account. The first dialog offers two paths, and each button
 * dismisses it before opening the next dialog. The "new" path leads to a how-to-buy dialog that
 * routes to "c2c_guide". The "old" path leads to a recharge dialog that logs an analytics event
 * and routes to "recharge".
 */
package com.caltezo.okex.ui.home.ui

import android.app.Activity
import android.support.v4.content.ContextCompat
import android.view.ViewGroup
import com.caltezo.core.widget.dialog.alert.AlertDialogBase
import com.caltezo.okex.R
import com.caltezo.okex.coin.Analytics
import com.caltezo.orouter.ORouter

/**
 * 全新账户弹框
 */
fun showNewAccountDialog(activity: Activity) {
    // Built non-cancelable, so it closes through the guide view's buttons rather than the
    // builder's cancel behaviour.
    val dialog = AlertDialogBase.Builder(activity)
            .setTitle(R.string.new_account_title)
            .setCancelable(false).create()


    val guide = NewAccountGuideView(activity)

    guide.setOnNewClick {
        // Dismissing first keeps only one guide dialog open at a time.
        dialog.dismiss()
        showHowToBuyDialog(activity)

    }
    guide.setOnOldClick {
        dialog.dismiss()

        showRechargeDialog(activity)
    }
    // Only this guide gets explicit params: full width, height wrapping its content.
    guide.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    dialog.setCustomView(guide)
    dialog.setIcon(ContextCompat.getDrawable(activity, R.drawable.close))

    dialog.show()
}

private fun showRechargeDialog(activity: Activity) {
    // Unlike the other two dialogs, this one has no title and keeps the builder's default
    // cancelable setting.
    val dialog = AlertDialogBase.Builder(activity).create()


    val guide = NewAccountGuideView2(activity)

    guide.setOnButtonClick {
        dialog.dismiss()
        Analytics.onEvent("okextab_user_in")
        ORouter.create(activity).nav("recharge")
    }
    dialog.setCustomView(guide)
    dialog.setIcon(ContextCompat.getDrawable(activity, R.drawable.close))


    dialog.show()
}

private fun showHowToBuyDialog(activity: Activity) {
    val dialog = AlertDialogBase.Builder(activity).setCancelable(false).setTitle(R.string.how_to_buy_btc).create()

    val guide = GuideButtonView(activity)

    guide.setButtonClickListener {
        dialog.dismiss()
        ORouter.create(activity).nav("c2c_guide")
    }
    dialog.setCustomView(guide)

    dialog.setIcon(ContextCompat.getDrawable(activity, R.drawable.close))
    dialog.show()
}
