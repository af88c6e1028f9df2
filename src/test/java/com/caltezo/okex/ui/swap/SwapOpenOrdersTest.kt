/*
 * Places a resting limit long through the service, then adds SwapOpenOrderFragment to the
 * order-history activity. It waits for the order's pending row, presses the row's button and
 * confirms the dialog. It then waits for the list to empty and checks the order history at the
 * exchange, which must hold just this order with status 4.
 */
package com.caltezo.okex.ui.swap

import android.support.v7.widget.RecyclerView
import com.caltezo.biz.bean.swap.SwapFuturesTradeRequest
import com.caltezo.biz.net.SwapApiService
import com.caltezo.core.net.NetTestSupport
import com.caltezo.okex.AppSession
import com.caltezo.okex.R
import com.caltezo.okex.ui.swap.SwapTestSupport.laidOut
import com.caltezo.okex.ui.swap.SwapTestSupport.texts
import com.caltezo.okex.ui.swap.SwapTestSupport.views
import com.caltezo.okex.ui.swap.menu.history.SwapFuturesOrderHistoryActivity
import com.caltezo.okex.ui.swap.order.SwapOpenOrderFragment
import com.caltezo.requests.ServiceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The open-orders tab lists a resting order; its cancel button, once confirmed, cancels it at the exchange. */
@RunWith(RobolectricTestRunner::class)
class SwapOpenOrdersTest {
    @get:Rule val app = AppSession(SwapTestSupport::start)
    /**
     * A getter, so the service is fetched from ServiceManager on each use.
     */
    private val service get() = ServiceManager.getService(SwapApiService::class.java)

    @Test
    fun cancelConfirmedCancelsTheOrder() {
        val req = SwapFuturesTradeRequest.SwapFutureTradeLimitReq().apply {
            contract = SwapTestSupport.CONTRACT; price = 1000.0; amount = 2; direction = 1
        }
        // A long at 1000 stays open, which the pending status below relies on. Its id is kept to
        // match the history entry.
        val id = SwapTestSupport.call(service.swapSendFuturesLimitTrade(req)).data.orderId
        val activity = Robolectric.buildActivity(SwapFuturesOrderHistoryActivity::class.java).setup().get()
        val fragment = SwapOpenOrderFragment()
        // commitNow adds the fragment at once, so its view exists for the lookups that follow.
        activity.fragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // The fragment is marked visible before its list is awaited.
        fragment.updateUserVisibility(true, true)
        val list = fragment.view!!.findViewById<RecyclerView>(R.id.recycler_view_swap_order)
        assertTrue(NetTestSupport.await { texts(laidOut(list), R.id.status).size == 1 })
        assertEquals(activity.getString(R.string.swap_order_status_pending), texts(list, R.id.status)[0])

        // The first view in the laid-out rows with the id button is clicked; with one row that is
        // the order's cancel button.
        views(list).first { it.id == R.id.button }.performClick()
        // The cancel only goes out once the dialog is confirmed.
        SwapTestSupport.confirm()
        assertTrue(NetTestSupport.await { texts(laidOut(list), R.id.status).isEmpty() })
        // The arguments 1, 0, 51, -1, 1, 20 are the same ones the other history lookups in these
        // tests use.
        val history = SwapTestSupport.call(service.loadSwapOrderList(SwapTestSupport.CONTRACT, 1, 0, 51, -1, 1, 20)).data.orders
        assertEquals(listOf(id to 4), history.map { it.id to it.status })
    }
}
