package com.caltezo.okex.ui.swap

import android.view.View
import android.widget.TextView
import com.caltezo.biz.bean.swap.SwapFutureTickerBean
import com.caltezo.biz.util.ExchangeRateHelper
import com.caltezo.core.net.NetTestSupport
import com.caltezo.okex.AppSession
import com.caltezo.okex.R
import com.caltezo.okex.swap.manager.FuturesCoinManager
import com.caltezo.okex.ui.swap.SwapTestSupport.laidOut
import com.caltezo.okex.ui.swap.SwapTestSupport.texts
import com.caltezo.okex.ui.swap.manager.SwapTickerManager
import com.caltezo.okex.ui.swap.trade.view.FuturesInputView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The trade screen's ticker: the REST ticker first, then the v3 "perpetual/ticker" feed of the same contract. */
@RunWith(RobolectricTestRunner::class)
class SwapFeedsTest {
    @get:Rule val app = AppSession(SwapTestSupport::start)

    @After
    fun tearDown() {
        SwapTickerManager.stop()
    }

    @Test
    fun tickerComesByRestThenByTheV3Feed() {
        val tickers = ArrayList<SwapFutureTickerBean.SwapTicker>()
        SwapTickerManager.start(FuturesCoinManager.findContract(SwapTestSupport.CONTRACT)!!, true) { tickers.add(it) }
        assertTrue(NetTestSupport.await { tickers.size >= 2 })
        assertEquals(listOf(SwapTestSupport.CONTRACT, SwapTestSupport.CONTRACT), tickers.take(2).map { it.contract })
        assertTrue(tickers.all { it.close > 0 })
    }

    /**
     * The trade page follows the v3 feeds: the funding rate; the mark price; an order placed elsewhere comes into its order list and goes once
     * cancelled; after the market moves, its ask chip sends the best ask of the book pushed since.
     */
    @Test
    fun tradePageFollowsTheFeeds() {
        val (pager, root) = SwapTestSupport.tradePage()
        assertTrue(NetTestSupport.await { root.findViewById<TextView>(R.id.swap_funds_rate).text.contains("0.01") })
        val mark = SwapTestSupport.call(SwapTestSupport.service.getMarkPrice(SwapTestSupport.CONTRACT)).data.markPrice
        assertTrue(NetTestSupport.await { root.findViewById<TextView>(R.id.mark_price).text.toString().toDoubleOrNull() == mark })
        val orders = root.findViewById<View>(R.id.mrv_order)
        val openLong = pager.getString(R.string.swap_long_01)
        val id = SwapTestSupport.order(1000.0, 2, 1)
        assertTrue(NetTestSupport.await { texts(laidOut(orders), R.id.buy_sell_type) == listOf(openLong) })
        SwapTestSupport.call(SwapTestSupport.service.cancelSwapOrder(id))
        assertTrue(NetTestSupport.await { openLong !in texts(laidOut(orders), R.id.buy_sell_type) })

        // a long filled at 7000 makes it the last price; the book pushed each second with the ticker is then around it, its best ask 7000 * 1.0005
        SwapTestSupport.order(7000.0, 2, 1)
        val latest = root.findViewById<TextView>(R.id.tv_latest_price)
        assertTrue(NetTestSupport.await { latest.text.filter { it.isDigit() || it == '.' }.toString().toDoubleOrNull()?.let { Math.abs(it / ExchangeRateHelper.getExchangeRate() - 7000) < 0.01 } == true })
        val start = System.currentTimeMillis() // the page has had a push since the fill; the book's of then and of the next second
        NetTestSupport.await { System.currentTimeMillis() - start > 2500 }
        root.findViewById<View>(R.id.ask1).performClick()
        root.findViewById<FuturesInputView>(R.id.input_number).setText("0.1")
        root.findViewById<View>(R.id.open_long).performClick()
        assertTrue(NetTestSupport.await { ShadowToast.getTextOfLatestToast() == pager.getString(R.string.futures_trade_success) })
        // the book shows in the valuation currency at its gear; the price goes back to USD (the old book's asks were near 6500)
        val filled = SwapTestSupport.call(SwapTestSupport.service.loadSwapOrderList(SwapTestSupport.CONTRACT, 1, 0, 51, -1, 1, 20)).data.orders
        assertEquals(7003.5, filled[0].price, 0.05)
    }
}
