package com.caltezo.okex.ui.futures

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.caltezo.biz.bean.futures.BaseFuturesTradeReq
import com.caltezo.biz.bean.futures.FuturesCoinListReq
import com.caltezo.biz.bean.futures.FuturesTradeRequest
import com.caltezo.biz.net.ApiService
import com.caltezo.core.net.NetTestSupport
import com.caltezo.exchange.stub.ExchangeServer
import com.caltezo.okex.R
import com.caltezo.okex.ui.futures.menu.bills.FuturesBillsActivity
import com.caltezo.okex.ui.futures.select.CoinSelectActivity
import com.caltezo.okex.ui.spot.SpotTestSupport
import com.caltezo.requests.ServiceManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The futures bills list shows the bill of a filled order; the shared coin picker returns the coin tapped. */
@RunWith(RobolectricTestRunner::class)
class FuturesBillsAndCoinPickerTest {
    private lateinit var server: ExchangeServer

    @Before
    fun setUp() {
        server = SpotTestSupport.start()
    }

    @After
    fun tearDown() {
        SpotTestSupport.stop(server)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun filledOrderShowsInTheBills() {
        val service = ServiceManager.getService(ApiService::class.java)
        val coin = SpotTestSupport.call(service.loadFuturesCoins(FuturesCoinListReq("usd"))).data.first()
        val placed = SpotTestSupport.call(service.sendFuturesLimitTrade(FuturesTradeRequest.FutureTradeLimitReq().apply {
            symbol = coin.symbol; contractId = coin.contracts!!.first().id; type = BaseFuturesTradeReq.TYPE_OPEN_LONG; price = 1e6; amount = 1
        }))
        assertEquals(placed.msg, 0, placed.code)
        val activity = Robolectric.buildActivity(FuturesBillsActivity::class.java).setup().get()
        val root = activity.window.decorView
        assertTrue(NetTestSupport.await {
            idle(); root.measure(0, 0); root.layout(0, 0, 1080, 4000)
            activity.findViewById<TextView>(R.id.tv_type_bills)?.text?.isNotEmpty() == true
        })
    }

    @Test
    fun pickedCoinIsReturned() {
        val activity = Robolectric.buildActivity(CoinSelectActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler)
        assertTrue(NetTestSupport.await {
            idle(); list.measure(0, 0); list.layout(0, 0, 1080, 4000)
            (0 until list.childCount).any { list.getChildAt(it).findViewById<TextView>(R.id.tv_name)?.text?.isNotEmpty() == true }
        })
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tv_name)?.text?.isNotEmpty() == true }
        val name = row.findViewById<TextView>(R.id.tv_name).text.toString()
        row.performClick()
        assertTrue(activity.isFinishing)
        assertEquals(name, shadowOf(activity).resultIntent.getStringExtra("symbol_name"))
    }
}
