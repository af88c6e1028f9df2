package com.caltezo.okex.ui.swap

import com.caltezo.biz.bean.swap.SwapFutureTickerBean
import com.caltezo.core.net.NetTestSupport
import com.caltezo.exchange.stub.ExchangeServer
import com.caltezo.okex.swap.manager.FuturesCoinManager
import com.caltezo.okex.ui.swap.manager.SwapTickerManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The trade screen's ticker: the REST ticker first, then the v3 "perpetual/ticker" feed of the same contract. */
@RunWith(RobolectricTestRunner::class)
class SwapFeedsTest {
    private lateinit var server: ExchangeServer

    @Before
    fun setUp() {
        server = SwapTestSupport.start()
    }

    @After
    fun tearDown() {
        SwapTickerManager.stop()
        SwapTestSupport.stop(server)
    }

    @Test
    fun tickerComesByRestThenByTheV3Feed() {
        val tickers = ArrayList<SwapFutureTickerBean.SwapTicker>()
        SwapTickerManager.start(FuturesCoinManager.findContract(SwapTestSupport.CONTRACT)!!, true) { tickers.add(it) }
        assertTrue(NetTestSupport.await { tickers.size >= 2 })
        assertEquals(listOf(SwapTestSupport.CONTRACT, SwapTestSupport.CONTRACT), tickers.take(2).map { it.contract })
        assertTrue(tickers.all { it.close > 0 })
    }
}
