/*
 * Menu screen for futures records. One row logs an analytics event and opens the futures order
 * history route; the other logs its event and opens the futures bill route.
 */
package com.caltezo.okex.ui.mine.futures

import android.widget.TextView
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.okex.R
import com.caltezo.okex.coin.Analytics
import com.caltezo.orouter.ORouter

class FuturesBillEntrustActivity() : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_futures_order_entrust
    val tv_future_entrust: TextView by bindView(R.id.tv_future_entrust)
    val tv_future_bill: TextView by bindView(R.id.tv_future_bill)
    override fun initData() {
        tv_future_entrust.setOnClickListener {
            Analytics.onEvent("okextab_user_futurestrade")
            ORouter.create(this).nav("futures_order_history")
        }
        tv_future_bill.setOnClickListener {
            Analytics.onEvent("okextab_user_futuresbill")
            // The bill screen always opens for the fixed symbol f_usd_btc, not one the user
            // picked.
            ORouter.create(this).put("symbol","f_usd_btc").nav("futures_bill")
        }
    }
}
