/*
 * Screen with two entries. The rate row logs an analytics event and opens the configured
 * fee-details address through the web route. The other row logs its own event and navigates to the
 * exchange-rate route.
 */
package com.caltezo.okex.ui.mine.feerate

import android.widget.TextView
import com.caltezo.biz.config.require
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.okex.R
import com.caltezo.okex.coin.Analytics
import com.caltezo.orouter.ORouter

class FeeRateActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_fee_rate
    val tv_prob: TextView by bindView(R.id.tv_prob)
    val tv_rate: TextView by bindView(R.id.tv_rate)
    override fun initData() {
        tv_rate.setOnClickListener {
            Analytics.onEvent("okextab_user_fees")
            // The address is read from config under this key and passed as the url extra of the
            // web route.
            openWebPage("KEY_MINE_FEE_DETAILS_URL".require<String>() as String)
        }
        tv_prob.setOnClickListener {
            Analytics.onEvent("okextab_user_forex")
            ORouter.create(this).nav("exchange_rate")
        }
    }

    private fun openWebPage(url: String) {
        ORouter.create(this).put("url", url).nav("web")
    }
}
