package com.caltezo.okex.ui.futures

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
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
import org.robolectric.shadows.ShadowDialog

/** The open-positions list: a long position shows as a row; closing part of it at a limit and closing all at market reach the exchange. */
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
        SpotTestSupport.stop(server)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun longAmount(symbol: String) =
            SpotTestSupport.call(service.loadNewFuturesHolding(symbol)).data.flatMap { it.holding!! }.sumOf { it.buy_amount }

    /** Opens a 10-contract long, shows the positions list and returns the activity, the symbol and the row's button. */
    private fun showLong(button: Int): Triple<Activity, String, TextView> {
        val coin = SpotTestSupport.call(service.loadFuturesCoins(FuturesCoinListReq("usd"))).data.first()
        val opened = SpotTestSupport.call(service.sendFuturesLimitTrade(FuturesTradeRequest.FutureTradeLimitReq().apply {
            symbol = coin.symbol; contractId = coin.contracts!!.first().id; type = BaseFuturesTradeReq.TYPE_OPEN_LONG; price = 1e6; amount = 10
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
            list.findViewById<TextView>(button)?.visibility == View.VISIBLE
        })
        return Triple(activity, coin.symbol, list.findViewById(button))
    }

    private fun closeDialog(activity: Activity): View {
        idle()
        return (activity.fragmentManager.findFragmentByTag("close_position") as FuturesClosePositionDialog).view!!
    }

    @Test
    fun closingPartOfALongAtALimitSendsTheOrder() {
        val (activity, symbol, close) = showLong(R.id.cross_close)
        close.performClick()
        val view = closeDialog(activity)
        assertEquals("10", view.findViewById<EditText>(R.id.amount_edit).text.toString())
        view.findViewById<EditText>(R.id.amount_edit).setText("4")
        val limit = view.findViewById<TextView>(R.id.close_limit)
        assertTrue(view.findViewById<EditText>(R.id.price_edit).text.toString(), limit.isEnabled)
        limit.performClick()
        assertTrue(NetTestSupport.await { longAmount(symbol) == 6.0 })
    }

    @Test
    fun closingAllAtMarketAfterConfirming() {
        val (activity, symbol, close) = showLong(R.id.cross_close)
        close.performClick()
        closeDialog(activity).findViewById<TextView>(R.id.close_all_at_market).performClick()
        idle()
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, activity.getString(R.string.ok))
        assertTrue(NetTestSupport.await { idle(); longAmount(symbol) == 0.0 })
    }

    private fun clickText(root: View, text: String): Boolean {
        if (root is TextView && root.text.toString() == text) return root.performClick()
        return root is ViewGroup && (0 until root.childCount).any { clickText(root.getChildAt(it), text) }
    }
}
