package com.caltezo.okex.ui.futures

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.bean.futures.BaseFuturesTradeReq
import com.caltezo.biz.bean.futures.Contract
import com.caltezo.biz.bean.futures.FutureGetOrderRequest
import com.caltezo.biz.bean.futures.FuturesTradeRequest
import com.caltezo.biz.futures.manager.FuturesCoinManager
import com.caltezo.biz.futures.settings.FuturesViewConfig
import com.caltezo.biz.net.ApiService
import com.caltezo.core.net.NetTestSupport
import com.caltezo.exchange.stub.ExchangeServer
import com.caltezo.okex.R
import com.caltezo.okex.ui.futures.menu.history.FuturesOrderHistoryActivity
import com.caltezo.okex.ui.futures.order.FuturesOpenOrdersFragment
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

/** The open-orders tab lists a resting limit order of the selected contract, and cancelling it (after confirming) reaches the exchange; a filled order shows in the order history. */
@RunWith(RobolectricTestRunner::class)
class FuturesOpenOrdersTest {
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

    private fun openOrders(symbol: String) = SpotTestSupport.call(service.loadFuturesOrders(FutureGetOrderRequest.FutureGetOrderReq().apply {
        this.symbol = symbol; status = FutureGetOrderRequest.FutureGetOrderReq.STATUS_PENDING
    })).data.orders.size

    /** Selects the first contract and places a one-contract long at price: it rests at 1000, fills at 1e6. */
    private fun placeLong(price: Double): Contract {
        var loaded = false
        FuturesCoinManager.loadCoins { loaded = true }
        assertTrue(NetTestSupport.await { idle(); loaded })
        val contract = FuturesCoinManager.getCoins().first().contracts!!.first()
        FuturesViewConfig.getInstance().selectContractById(contract.id)
        val placed = SpotTestSupport.call(service.sendFuturesLimitTrade(FuturesTradeRequest.FutureTradeLimitReq().apply {
            symbol = contract.symbol; contractId = contract.id; type = BaseFuturesTradeReq.TYPE_OPEN_LONG; this.price = price; amount = 1
        }))
        assertEquals(placed.msg, 0, placed.code)
        return contract
    }

    @Test
    fun filledOrderShowsInHistory() {
        placeLong(1e6)
        val activity = Robolectric.buildActivity(FuturesOrderHistoryActivity::class.java).setup().get()
        val root = activity.window.decorView
        NetTestSupport.await {
            idle(); root.measure(0, 0); root.layout(0, 0, 1080, 4000)
            activity.findViewById<TextView>(R.id.status)?.text.toString() == activity.getString(R.string.order_complete)
        }
        assertEquals(activity.getString(R.string.order_complete), activity.findViewById<TextView>(R.id.status)?.text.toString())
    }

    @Test
    fun openOrderIsListedAndCancelled() {
        val contract = placeLong(1000.0)
        assertEquals(1, openOrders(contract.symbol))

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val fragment = FuturesOpenOrdersFragment()
        activity.fragmentManager.beginTransaction().add(android.R.id.content, fragment).commit()
        idle()
        fragment.updateUserVisibility(true, true)
        val root = fragment.view!!
        assertTrue(NetTestSupport.await {
            idle(); root.measure(0, 0); root.layout(0, 0, 1080, 4000)
            root.findViewById<TextView>(R.id.button)?.visibility == View.VISIBLE
        })
        root.findViewById<TextView>(R.id.button).performClick()
        idle()
        assertTrue(clickText(ShadowDialog.getLatestDialog().window!!.decorView, activity.getString(R.string.ok)))
        assertTrue(NetTestSupport.await { openOrders(contract.symbol) == 0 })
    }

    private fun clickText(root: View, text: String): Boolean {
        if (root is TextView && root.text.toString() == text) return root.performClick()
        return root is ViewGroup && (0 until root.childCount).any { clickText(root.getChildAt(it), text) }
    }
}
