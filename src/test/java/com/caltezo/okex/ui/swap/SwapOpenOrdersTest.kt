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
import com.caltezo.okex.ui.swap.order.SwapOpenOrderFragment
import com.caltezo.requests.ServiceManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The open-orders tab lists a resting order; its cancel button, once confirmed, cancels it at the exchange. */
@RunWith(RobolectricTestRunner::class)
class SwapOpenOrdersTest {
    private lateinit var server: ExchangeServer
    private val service get() = ServiceManager.getService(SwapApiService::class.java)

    @Before
    fun setUp() {
        server = SwapTestSupport.start()
    }

    @After
    fun tearDown() {
        SwapTestSupport.stop(server)
    }

    private fun all(view: View): List<TextView> =
            if (view is TextView && view.visibility == View.VISIBLE) listOf(view)
            else (view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList()

    private fun views(view: View, id: Int) = all(view).filter { it.id == id }

    private fun laidOut(list: RecyclerView): RecyclerView = list.apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1080, 4000)
    }

    @Test
    fun cancelConfirmedCancelsTheOrder() {
        val req = SwapFuturesTradeRequest.SwapFutureTradeLimitReq().apply {
            contract = SwapTestSupport.CONTRACT; price = 1000.0; amount = 2; direction = 1
        }
        val id = SwapTestSupport.call(service.swapSendFuturesLimitTrade(req)).data.orderId
        val activity = Robolectric.buildActivity(SwapFuturesOrderHistoryActivity::class.java).setup().get()
        val fragment = SwapOpenOrderFragment()
        activity.fragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        fragment.updateUserVisibility(true, true)
        val list = fragment.view!!.findViewById<RecyclerView>(R.id.recycler_view_swap_order)
        assertTrue(NetTestSupport.await { views(laidOut(list), R.id.status).size == 1 })
        assertEquals(activity.getString(R.string.swap_order_status_pending), views(list, R.id.status)[0].text.toString())

        views(list, R.id.button)[0].performClick()
        all(ShadowDialog.getLatestDialog().window!!.decorView)
                .first { it.text.toString() == activity.getString(R.string.ok) }.performClick()
        assertTrue(NetTestSupport.await { views(laidOut(list), R.id.status).isEmpty() })
        val history = SwapTestSupport.call(service.loadSwapOrderList(SwapTestSupport.CONTRACT, 1, 0, 51, -1, 1, 20)).data.orders
        assertEquals(listOf(id to 4), history.map { it.id to it.status })
    }
}
