package com.caltezo.okex.ui.futures

import android.widget.TextView
import com.caltezo.biz.bean.spot.BuySellDepthBean
import com.caltezo.core.net.NetTestSupport
import com.caltezo.okex.AppSession
import com.caltezo.okex.R
import com.caltezo.okex.ui.futures.manager.FuturesDepthManager
import com.caltezo.okex.ui.futures.menu.FuturesOverviewActivity
import com.caltezo.okex.ui.spot.SpotTestSupport
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Market data of the futures part: the overview screen and the depth feed. */
@RunWith(RobolectricTestRunner::class)
class FuturesOverviewTest {
    @get:Rule val app = AppSession(SpotTestSupport::start)

    /** The overview screen shows the total and per-contract holdings and volumes the exchange reports. */
    @Test
    fun overviewShowsHoldingsAndVolumes() {
        val activity = Robolectric.buildActivity(FuturesOverviewActivity::class.java).setup().get()
        val ids = intArrayOf(R.id.holding_total, R.id.volume_total, R.id.holding_this_week, R.id.volume_quarter)
        assertTrue(NetTestSupport.await { ids.all { activity.findViewById<TextView>(it).text.isNotEmpty() } })
    }

    /** The depth feed the chart's depth view reads: the contract's book arrives over the v2 socket, every ask above every bid. */
    @Test
    fun depthFeedDeliversTheContractsBook() {
        val contract = FuturesTestSupport.selectContract()
        var depth: BuySellDepthBean.Depth? = null
        FuturesDepthManager.unsubscribe("kline")
        FuturesDepthManager.updateDepth(contract, 0.01, { depth = it }, "kline")
        assertTrue(NetTestSupport.await { depth?.mAsks?.isNotEmpty() == true && depth!!.mBids.isNotEmpty() })
        FuturesDepthManager.unsubscribe("kline")
        assertTrue(depth!!.mAsks.minOf { it.mPrice } > depth!!.mBids.maxOf { it.mPrice })
    }
}
