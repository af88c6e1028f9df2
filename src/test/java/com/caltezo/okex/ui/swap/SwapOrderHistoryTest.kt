package com.caltezo.okex.ui.swap

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.caltezo.biz.net.SwapApiService
import com.caltezo.biz.swap.settings.SwapViewConfig
import com.caltezo.core.net.NetTestSupport
import com.caltezo.okex.AppSession
import com.caltezo.okex.R
import com.caltezo.okex.ui.swap.SwapTestSupport.laidOut
import com.caltezo.okex.ui.swap.SwapTestSupport.texts
import com.caltezo.okex.ui.swap.SwapTestSupport.views
import com.caltezo.okex.ui.swap.menu.history.SwapFuturesOrderHistoryActivity
import com.caltezo.okex.ui.swap.menu.liquidation.v2.SwapLiquidationActivity
import com.caltezo.requests.ServiceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SwapOrderHistoryTest {
    @get:Rule val app = AppSession(SwapTestSupport::start)

    private fun order(price: Double, direction: Int): String = SwapTestSupport.order(price, 2, direction)

    private fun liquidateALong() {
        order(7000.0, 1) // at 10x: liquidated at 7000 * (1 - 0.9 / 10) = 6370
        order(6000.0, 2) // a short filled at 6000 takes the last price through it
    }

    /** A long that the price falls through is liquidated; the detail of its history row opens the liquidation alert with the margin rate. */
    @Test
    fun liquidatedLongShowsItsDetail() {
        liquidateALong()
        val activity = Robolectric.buildActivity(SwapFuturesOrderHistoryActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view_swap_order)
        val detail = { views(laidOut(list)).firstOrNull { it.id == R.id.two_value && (it as TextView).text.toString() == activity.getString(R.string.futures_his_detail) } }
        assertTrue(NetTestSupport.await { detail() != null })
        val avg = detail()!!.tag as String
        detail()!!.performClick()
        val name = SwapViewConfig.getEndTitle(SwapTestSupport.CONTRACT)
        val message = activity.getString(R.string.futures_his_alert_message, name, activity.getString(R.string.futures_fall), name,
                activity.getString(R.string.futures_long), "10X", "0.50%", avg)
        assertTrue(NetTestSupport.await { ShadowDialog.getLatestDialog()?.let { d -> views(d.window!!.decorView).any { (it as? TextView)?.text?.toString() == message } } == true })
    }

    /** The liquidation screen's filled tab lists the liquidated long as a close long, its loss (the margin) in coin at its precision. */
    @Test
    fun liquidationScreenListsTheLiquidatedLong() {
        liquidateALong()
        SwapLiquidationActivity.selectedTab = 1
        try {
            val activity = Robolectric.buildActivity(SwapLiquidationActivity::class.java).setup().get()
            val list = activity.findViewById<View>(R.id.list_view_second)
            assertTrue(NetTestSupport.await { texts(laidOut(list), R.id.tv_type) == listOf(activity.getString(R.string.futures_close_long)) })
            // 2 contracts of 100 at 7000 and 10x: 0.002857... btc of margin lost
            assertEquals(listOf("0.0029"), texts(list, R.id.tv_margin_call_loss))
        } finally {
            SwapLiquidationActivity.selectedTab = 0
        }
    }

    /** A cancelled and a filled order both show in the history screen, newest first, with their states. */
    @Test
    fun historyListsCancelledAndFilledOrders() {
        val open = order(1000.0, 1)
        assertEquals(0, SwapTestSupport.call(ServiceManager.getService(SwapApiService::class.java).cancelSwapOrder(open)).code)
        order(7000.0, 1)

        val activity = Robolectric.buildActivity(SwapFuturesOrderHistoryActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view_swap_order)
        assertTrue(NetTestSupport.await { texts(laidOut(list), R.id.status).size == 2 })
        assertEquals(listOf(activity.getString(R.string.swap_order_status_complete), activity.getString(R.string.swap_order_status_canceled)),
                texts(list, R.id.status))
    }
}
