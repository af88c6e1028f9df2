package com.caltezo.okex.ui.spot

import android.support.v7.widget.RecyclerView
import android.view.View
import com.caltezo.biz.bean.spot.order.OrderHistoryBean
import com.caltezo.biz.net.SpotApiService
import com.caltezo.core.base.TestScreenActivity
import com.caltezo.core.net.NetTestSupport
import com.caltezo.exchange.stub.ExchangeServer
import com.caltezo.okex.R
import com.caltezo.okex.ui.spot.buysell.strategy.LimitOrderStrategy
import com.caltezo.okex.ui.spot.buysell.strategy.MarketOrderPanel
import com.caltezo.requests.ServiceManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The spot page: a limit order placed from the panel rests until cancelled from the page; a market buy fills at the last price. */
@RunWith(RobolectricTestRunner::class)
class SpotTradeTest {
    private lateinit var server: ExchangeServer
    private val host = Robolectric.buildActivity(TestScreenActivity::class.java)
    private val spot get() = ServiceManager.getService(SpotApiService::class.java)

    @Before
    fun setUp() {
        server = SpotTestSupport.startWithFeeds()
    }

    @After
    fun tearDown() {
        host.pause().stop().destroy()
        SpotTestSupport.stop(server)
    }

    private fun openOrders() = SpotTestSupport.call(spot.loadUnSettlement(OrderHistoryBean.Req(1, "btc_usdt", "1"))).data.orders.orEmpty()

    private fun available(currency: String) = SpotTestSupport.call(spot.loadBalance(currency)).data.available.toDouble()

    @Test
    fun limitOrderIsPlacedListedAndCancelled() {
        val page = SpotPage(host)
        assertTrue(page.panel is LimitOrderStrategy)
        page.type(R.id.input_price, "6000")
        page.type(R.id.input_number, "0.5")
        page.confirm()
        assertTrue(ShadowToast.getTextOfLatestToast() ?: "no toast", NetTestSupport.await { openOrders().size == 1 })
        val order = openOrders()[0]
        assertEquals(listOf(1.0, 6000.0, 0.5), listOf(order.side.toDouble(), order.price.toDouble(), order.size.toDouble()))
        // cancel all, under the order list, cancels it once confirmed
        page.header.findViewById<View>(R.id.tv_cancel_all).performClick()
        page.positive()
        assertTrue(NetTestSupport.await { openOrders().isEmpty() })
    }

    @Test
    fun marketBuySpendsTheQuoteAmountAtTheLastPrice() {
        val page = SpotPage(host)
        assertTrue(page.pick(1) is MarketOrderPanel)
        val usdt = available("usdt")
        page.type(R.id.input_market, "650.05")
        page.confirm()
        assertTrue(NetTestSupport.await { available("btc") > 1.0 })
        assertEquals(1.1, available("btc"), 1e-3)
        assertEquals(usdt - 650.05, available("usdt"), 0.1)
    }
}
