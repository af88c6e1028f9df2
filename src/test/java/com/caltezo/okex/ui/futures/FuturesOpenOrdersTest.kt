package com.caltezo.okex.ui.futures

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.caltezo.biz.bean.futures.BaseFuturesTradeReq
import com.caltezo.biz.bean.futures.FutureGetOrderRequest
import com.caltezo.biz.futures.settings.SelectedSymbol
import com.caltezo.core.net.NetTestSupport
import com.caltezo.okex.AppSession
import com.caltezo.okex.R
import com.caltezo.okex.ui.futures.FuturesTestSupport.confirm
import com.caltezo.okex.ui.futures.FuturesTestSupport.idle
import com.caltezo.okex.ui.futures.FuturesTestSupport.layout
import com.caltezo.okex.ui.futures.FuturesTestSupport.selectContract
import com.caltezo.okex.ui.futures.FuturesTestSupport.service
import com.caltezo.okex.ui.futures.FuturesTestSupport.trade
import com.caltezo.okex.ui.futures.menu.history.FuturesOrderHistoryActivity
import com.caltezo.okex.ui.futures.order.FuturesOpenOrdersFragment
import com.caltezo.okex.ui.spot.SpotTestSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The open-orders tab lists a resting limit order of the selected contract, and cancelling it (after confirming) reaches the exchange; a filled order shows in the order history. */
@RunWith(RobolectricTestRunner::class)
class FuturesOpenOrdersTest {
    @get:Rule val app = AppSession(SpotTestSupport::start)

    private fun openOrders(symbol: String) = SpotTestSupport.call(service.loadFuturesOrders(FutureGetOrderRequest.FutureGetOrderReq().apply {
        this.symbol = symbol; status = FutureGetOrderRequest.FutureGetOrderReq.STATUS_PENDING
    })).data.orders.size

    /** Selects the first contract and places a one-contract long at price: it rests at 1000, fills at 1e6. */
    private fun placeLong(price: Double) = selectContract().also { trade(it, BaseFuturesTradeReq.TYPE_OPEN_LONG, price, 1) }

    @Test
    fun filledOrderShowsInHistory() {
        placeLong(1e6)
        val activity = Robolectric.buildActivity(FuturesOrderHistoryActivity::class.java).setup().get()
        layout(activity.window.decorView) { activity.findViewById<TextView>(R.id.status)?.text.toString() == activity.getString(R.string.order_complete) }
    }

    @Test
    fun openOrderIsListedAndCancelled() {
        val contract = placeLong(1000.0)
        assertEquals(1, openOrders(contract.symbol))

        val fragment = FuturesOpenOrdersFragment()
        val activity = FuturesTestSupport.show(fragment)
        val root = fragment.view!!
        layout(root) { root.findViewById<TextView>(R.id.button)?.visibility == View.VISIBLE }
        root.findViewById<TextView>(R.id.button).performClick()
        confirm(activity)
        assertTrue(NetTestSupport.await { openOrders(contract.symbol) == 0 })
    }

    /** The tab built beside the one in view, before its load, keeps the contract picked (the one its load and the order history start from). */
    @Test
    fun tabBuiltBeforeItsLoadKeepsThePickedSymbol() {
        val contract = selectContract()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.fragmentManager.beginTransaction().add(android.R.id.content, FuturesOpenOrdersFragment()).commit()
        idle()
        assertEquals(contract.symbol, SelectedSymbol.getInstance().symbol)
    }
}
