/*
 * Robolectric tests of the bills and overview screens, run under the AppSession rule built on
 * SwapTestSupport::start. The bills test places a limit long through SwapApiService before it
 * builds the activity. It then waits until the bill list lays out a single row and checks that
 * row's text. The overview test waits for the name field to fill, then compares it with the coin
 * name of the ticker fetched for the same contract.
 */
package com.caltezo.okex.ui.swap

import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.caltezo.biz.bean.swap.SwapFuturesTradeRequest
import com.caltezo.biz.net.SwapApiService
import com.caltezo.core.net.NetTestSupport
import com.caltezo.okex.AppSession
import com.caltezo.okex.R
import com.caltezo.okex.ui.swap.SwapTestSupport.laidOut
import com.caltezo.okex.ui.swap.SwapTestSupport.texts
import com.caltezo.okex.ui.swap.menu.bills.SwapFuturesBillsActivity
import com.caltezo.okex.ui.swap.menu.overview.SwapFuturesOverviewActivity
import com.caltezo.requests.ServiceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The bills screen lists a filled order's bill; the overview screen shows the contract's ticker. */
@RunWith(RobolectricTestRunner::class)
class SwapBillsTest {
    @get:Rule val app = AppSession(SwapTestSupport::start)

    @Test
    fun billsListTheFilledOpen() {
        // The order goes in before the activity is built, so the screen's first load can already
        // hold its bill. The expected row "open long 2" ties direction 1 and amount 2 to that
        // bill.
        SwapTestSupport.call(ServiceManager.getService(SwapApiService::class.java).swapSendFuturesLimitTrade(SwapFuturesTradeRequest.SwapFutureTradeLimitReq().apply {
            contract = SwapTestSupport.CONTRACT; price = 100000.0; amount = 2; direction = 1
        }))
        val activity = Robolectric.buildActivity(SwapFuturesBillsActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.mrv_future_bills)
        // laidOut runs inside the wait, so each poll measures the list before its rows are read.
        // The assertion fails if one row never appears.
        assertTrue(NetTestSupport.await { texts(laidOut(list), R.id.tv_type_bills).size == 1 })
        // The expected text is the type words and the amount, followed by the
        // futures_available_cont string.
        assertEquals(listOf("open long 2 " + activity.getString(R.string.futures_available_cont)), texts(list, R.id.tv_type_bills))
    }

    @Test
    fun overviewShowsTheTicker() {
        val activity = Robolectric.buildActivity(SwapFuturesOverviewActivity::class.java).setup().get()
        val name = activity.findViewById<TextView>(R.id.tvName)
        // Waiting for the name first means the screen has loaded its ticker before the test
        // fetches its own for comparison.
        assertTrue(NetTestSupport.await { name.text.isNotEmpty() })
        val ticker = SwapTestSupport.call(ServiceManager.getService(SwapApiService::class.java).getSwapTicker(SwapTestSupport.CONTRACT)).data
        assertEquals(activity.getString(R.string.swap_end, ticker.coinName), name.text.toString())
        // The last price is only checked for being non-empty, not for a value.
        assertTrue(activity.findViewById<TextView>(R.id.tvLast).text.isNotEmpty())
    }
}
