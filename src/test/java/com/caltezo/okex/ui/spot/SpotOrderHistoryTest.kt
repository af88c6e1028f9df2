package com.caltezo.okex.ui.spot

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import com.caltezo.biz.bean.spot.order.LimitOrderBean
import com.caltezo.biz.bean.spot.order.OrderHistoryBean
import com.caltezo.biz.net.SpotApiService
import com.caltezo.biz.spot.buysell.manager.CoinPairsManager
import com.caltezo.core.net.NetTestSupport
import com.caltezo.exchange.stub.ExchangeServer
import com.caltezo.okex.R
import com.caltezo.okex.ui.spot.orderhistory.OrderHistoryActivity
import com.caltezo.okex.ui.spot.orderhistory.OrderHistoryFragment
import com.caltezo.requests.ServiceManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** Open orders from the drawer menu: the screen lists the pair's open order, and its cancel button cancels it. */
@RunWith(RobolectricTestRunner::class)
class SpotOrderHistoryTest {
    private lateinit var server: ExchangeServer
    private val spot get() = ServiceManager.getService(SpotApiService::class.java)

    @Before
    fun setUp() {
        server = SpotTestSupport.startWithFeeds()
    }

    @After
    fun tearDown() {
        SpotTestSupport.stop(server)
    }

    private fun openOrders() = SpotTestSupport.call(spot.loadUnSettlement(OrderHistoryBean.Req(1, "btc_usdt", "1"))).data.orders.orEmpty()

    @Test
    fun openOrderIsListedAndCancelled() {
        SpotTestSupport.call(spot.sendLimitOrder(LimitOrderBean.Req(1, "1", 6000.0, 0.2, 0, "", "btc_usdt")))
        assertEquals(1, openOrders().size)
        // the spot page has picked its pair before its drawer opens this screen
        CoinPairsManager.queryOnlinePairs { pairs -> CoinPairsManager.pairSystemOne = pairs.first { it.symbol == "btc_usdt" } }
        assertTrue(NetTestSupport.await { CoinPairsManager.pairSystemOne != null })
        val intent = Intent(RuntimeEnvironment.getApplication(), OrderHistoryActivity::class.java)
                .putExtra("order_historyType", OrderHistoryFragment.unsettledType()).putExtra("systemType", "1")
        val host = Robolectric.buildActivity(OrderHistoryActivity::class.java, intent).setup()
        val list = host.get().findViewById<RecyclerView>(R.id.mrv_order_history)
        assertTrue(NetTestSupport.await { list.adapter!!.itemCount > 0 && SpotPage.row(list, 0).findViewById<View>(R.id.tv_order_cancel) != null })
        SpotPage.row(list, 0).findViewById<View>(R.id.tv_order_cancel).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_positive).performClick()
        assertTrue(NetTestSupport.await { openOrders().isEmpty() })
        host.pause().stop().destroy()
    }
}
