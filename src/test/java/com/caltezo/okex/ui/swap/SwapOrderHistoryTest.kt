package com.caltezo.okex.ui.swap

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.bean.swap.SwapFuturesTradeRequest
import com.caltezo.biz.net.SwapApiService
import com.caltezo.core.net.NetTestSupport
import com.caltezo.exchange.stub.ExchangeServer
import com.caltezo.okex.R
import com.caltezo.okex.ui.swap.menu.history.SwapFuturesOrderHistoryActivity
import com.caltezo.requests.ServiceManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SwapOrderHistoryTest {
    private lateinit var server: ExchangeServer

    @Before
    fun setUp() {
        server = SwapTestSupport.start()
    }

    @After
    fun tearDown() {
        SwapTestSupport.stop(server)
    }

    private fun order(price: Double, direction: Int): String {
        val req = SwapFuturesTradeRequest.SwapFutureTradeLimitReq().apply {
            contract = SwapTestSupport.CONTRACT; this.price = price; amount = 2; this.direction = direction
        }
        return SwapTestSupport.call(ServiceManager.getService(SwapApiService::class.java).swapSendFuturesLimitTrade(req)).data.orderId
    }

    private fun texts(view: View, id: Int): List<String> =
            if (view.id == id && view is TextView) listOf(view.text.toString())
            else (view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it), id) } } ?: emptyList()

    /** A cancelled and a filled order both show in the history screen, newest first, with their states. */
    @Test
    fun historyListsCancelledAndFilledOrders() {
        val open = order(1000.0, 1)
        assertEquals(0, SwapTestSupport.call(ServiceManager.getService(SwapApiService::class.java).cancelSwapOrder(open)).code)
        order(7000.0, 1)

        val activity = Robolectric.buildActivity(SwapFuturesOrderHistoryActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view_swap_order)
        assertTrue(NetTestSupport.await {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
            list.layout(0, 0, 1080, 4000)
            texts(list, R.id.status).size == 2
        })
        assertEquals(listOf(activity.getString(R.string.swap_order_status_complete), activity.getString(R.string.swap_order_status_canceled)),
                texts(list, R.id.status))
    }
}
