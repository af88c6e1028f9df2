/*
 * Swap version of the futures records menu, using the same layout. The entrust row starts the swap
 * order history activity directly, and the bill row routes to the swap bill screen. Unlike the
 * futures menu, it logs no analytics events.
 */
package com.caltezo.okex.ui.mine.futures

import android.widget.TextView
import com.caltezo.biz.swap.settings.SwapViewConfig
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.ActivityNavigator
import com.caltezo.core.ktx.bindView
import com.caltezo.okex.R
import com.caltezo.okex.ui.swap.menu.history.SwapFuturesOrderHistoryActivity
import com.caltezo.orouter.ORouter

class SwapBillEntrustActivity : BaseActivity(){
    override fun getLayoutId(): Int = R.layout.activity_futures_order_entrust
    val tv_future_entrust: TextView by bindView(R.id.tv_future_entrust)
    val tv_future_bill: TextView by bindView(R.id.tv_future_bill)
    override fun initData() {
        tv_future_entrust.setOnClickListener {
            ActivityNavigator.start(this,SwapFuturesOrderHistoryActivity::class.java)
        }
        tv_future_bill.setOnClickListener {
            // Contract name and id are read from the shared swap view config at click time, so the
            // bill opens for whichever contract is selected there then.
            ORouter.create(this).put("coin_name",SwapViewConfig.getInstance().contractName).put("symbol",SwapViewConfig.getInstance().selectedContractId).nav("route_swap_bill")
        }
    }

}
