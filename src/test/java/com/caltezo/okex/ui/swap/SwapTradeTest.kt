package com.caltezo.okex.ui.swap

import android.view.View
import com.caltezo.biz.net.SwapApiService
import com.caltezo.biz.util.ExchangeRateHelper
import com.caltezo.core.net.NetTestSupport
import com.caltezo.exchange.stub.ExchangeServer
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.swap.manager.FuturesCoinManager
import com.caltezo.okex.ui.swap.menu.history.SwapFuturesOrderHistoryActivity
import com.caltezo.okex.ui.swap.trade.FuturesTradeFragment
import com.caltezo.okex.ui.swap.trade.view.FuturesInputView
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
import org.robolectric.shadows.ShadowToast

/** The swap sub-pager opens on its trade page; a limit "open long" there places the order, a coin amount going as whole contracts. */
@RunWith(RobolectricTestRunner::class)
class SwapTradeTest {
    private lateinit var server: ExchangeServer

    @Before
    fun setUp() {
        server = SwapTestSupport.start()
        OKexApp.mApplication = RuntimeEnvironment.getApplication()
    }

    @After
    fun tearDown() {
        SwapTestSupport.stop(server)
    }

    @Test
    fun openLongFromTheTradePagePlacesWholeContracts() {
        val activity = Robolectric.buildActivity(SwapFuturesOrderHistoryActivity::class.java).setup().get()
        val pager = SwapFuturesFragment()
        activity.fragmentManager.beginTransaction().add(android.R.id.content, pager).commitNow()
        pager.updateUserVisibility(true, true)
        assertEquals(3, pager.mAdapter.count)
        val trade = { pager.mAdapter.getCurrentPrimaryItem() as? FuturesTradeFragment }
        // the last price comes into the empty price field once the contract and its ticker are in
        assertTrue(NetTestSupport.await { trade()?.view?.findViewById<FuturesInputView>(R.id.input_price)?.getContent()?.isNotEmpty() == true })
        val root = trade()!!.view!!
        val unit = FuturesCoinManager.findContract(SwapTestSupport.CONTRACT)!!.unitAmount
        // the price shows in the valuation currency; contracts count in USD: coin * USD price / face value, truncated
        val last = root.findViewById<FuturesInputView>(R.id.input_price).getContent().toDouble() / ExchangeRateHelper.getExchangeRate()
        root.findViewById<FuturesInputView>(R.id.input_number).setText((3.5 * unit / last).toString())
        assertTrue(root.findViewById<View>(R.id.open_long).isEnabled)
        root.findViewById<View>(R.id.open_long).performClick()
        assertTrue(NetTestSupport.await { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.futures_trade_success) })

        val positions = SwapTestSupport.call(ServiceManager.getService(SwapApiService::class.java).loadSwapPosition(SwapTestSupport.CONTRACT)).data
        assertEquals(3, positions.first { it.side == 1 }.posQty.toInt())
    }
}
