package com.caltezo.okex.ui.futures

import android.app.Activity
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import com.caltezo.biz.bean.futures.BaseFuturesTradeReq
import com.caltezo.biz.bean.futures.FuturesCoinListReq
import com.caltezo.biz.bean.futures.FuturesTradeRequest
import com.caltezo.biz.futures.settings.FuturesSettings
import com.caltezo.biz.net.ApiService
import com.caltezo.core.net.NetTestSupport
import com.caltezo.exchange.stub.ExchangeServer
import com.caltezo.okex.R
import com.caltezo.okex.ui.futures.position.v2.FuturesClosePositionDialog
import com.caltezo.okex.ui.futures.position.v2.FuturesOpenPositionsFragment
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

/** The open-positions list: a long position shows as a row, and closing part of it at a limit reaches the exchange. */
@RunWith(RobolectricTestRunner::class)
class FuturesOpenPositionsTest {
    private lateinit var server: ExchangeServer
    private val service get() = ServiceManager.getService(ApiService::class.java)

    @Before
    fun setUp() {
        server = SpotTestSupport.start()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun longAmount(symbol: String) =
            SpotTestSupport.call(service.loadNewFuturesHolding(symbol)).data.flatMap { it.holding!! }.sumOf { it.buy_amount }

    @Test
    fun closingPartOfALongAtALimitSendsTheOrder() {
        val coin = SpotTestSupport.call(service.loadFuturesCoins(FuturesCoinListReq("usd"))).data.first()
        val contract = coin.contracts!!.first()
        val opened = SpotTestSupport.call(service.sendFuturesLimitTrade(FuturesTradeRequest.FutureTradeLimitReq().apply {
            symbol = coin.symbol; contractId = contract.id; type = BaseFuturesTradeReq.TYPE_OPEN_LONG; price = 1e6; amount = 10
        }))
        assertEquals(opened.msg, 0, opened.code)
        assertEquals(10.0, longAmount(coin.symbol), 0.0)

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        FuturesSettings.setAmountType(activity, 1)
        val fragment = FuturesOpenPositionsFragment()
        activity.fragmentManager.beginTransaction().add(android.R.id.content, fragment).commit()
        idle()
        fragment.updateUserVisibility(true, true)
        val list = fragment.getRecyclerView()
        assertTrue(NetTestSupport.await {
            idle(); list.measure(0, 0); list.layout(0, 0, 1080, 4000)
            list.findViewById<TextView>(R.id.cross_close) != null || list.findViewById<TextView>(R.id.fixed_close) != null
        })
        val close = list.findViewById<TextView>(R.id.cross_close)?.takeIf { it.visibility == android.view.View.VISIBLE }
                ?: list.findViewById(R.id.fixed_close)
        close.performClick()
        idle()
        val dialog = activity.fragmentManager.findFragmentByTag("close_position") as FuturesClosePositionDialog
        val view = dialog.view!!
        assertEquals("10", view.findViewById<EditText>(R.id.amount_edit).text.toString())
        view.findViewById<EditText>(R.id.amount_edit).setText("4")
        val limit = view.findViewById<TextView>(R.id.close_limit)
        assertTrue(view.findViewById<EditText>(R.id.price_edit).text.toString(), limit.isEnabled)
        limit.performClick()
        assertTrue(NetTestSupport.await { longAmount(coin.symbol) == 6.0 })
    }
}
