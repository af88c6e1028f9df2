/*
 * Menu screen with two entries. Each entry logs its own analytics event and then routes by name,
 * either to the spot/leverage bill list or to the spot order history.
 */
package com.caltezo.okex.ui.mine.spot

import android.widget.TextView
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.okex.R
import com.caltezo.okex.coin.Analytics
import com.caltezo.orouter.ORouter

class SpotBillEntrustActivity : BaseActivity() {
    val tv_spot_bill by bindView<TextView>(R.id.tv_spot_bill)
    val tv_spot_entrust by bindView<TextView>(R.id.tv_spot_entrust)
    override fun getLayoutId(): Int = R.layout.activity_spot_order_entrust

    /**
     * The screen holds no state; both listeners are set once and act independently.
     */
    override fun initData() {
        tv_spot_bill.setOnClickListener {
            Analytics.onEvent("okextab_user_spotbill")
            ORouter.create(this).nav("spot_leverage_bill")
        }
        tv_spot_entrust.setOnClickListener {
            Analytics.onEvent("okextab_user_spottrade")
            ORouter.create(this).nav("spot_history")
        }
    }

}
