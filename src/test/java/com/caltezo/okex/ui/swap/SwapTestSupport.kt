package com.caltezo.okex.ui.swap

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.caltezo.biz.bean.swap.SwapFuturesTradeRequest
import com.caltezo.biz.net.SwapApiService
import com.caltezo.biz.swap.settings.SwapViewConfig
import com.caltezo.core.net.NetTestSupport
import com.caltezo.core.net.http.BaseResp
import com.caltezo.exchange.stub.ExchangeServer
import com.caltezo.okex.AppModules
import com.caltezo.okex.R
import com.caltezo.okex.swap.manager.FuturesCoinManager
import com.caltezo.okex.util.IntRangeInputFilter
import com.caltezo.okex.ui.swap.menu.history.SwapFuturesOrderHistoryActivity
import com.caltezo.okex.ui.swap.trade.FuturesTradeFragment
import com.caltezo.okex.ui.swap.trade.view.FuturesInputView
import com.caltezo.requests.ServiceManager
import io.reactivex.Flowable
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/**
 * The exchange stand-in with one signed-up account and the swap contracts loaded, [CONTRACT] selected as the contract
 * picker does (the app keeps the pick in memory, so a pick of an earlier test in the class would open the pages on it);
 * the app's network set-up points at it.
 */
object SwapTestSupport {
    const val CONTRACT = "BTC-USD-SWAP"

    fun start(): ExchangeServer {
        val server = AppModules.startLoggedIn()
        var loaded = false
        FuturesCoinManager.fetchCoinList { loaded = true }
        assertTrue(NetTestSupport.await { loaded })
        SwapViewConfig.getInstance().selectContract(CONTRACT)
        return server
    }

    fun <R : BaseResp<*>> call(flowable: Flowable<R>): R = AppModules.call(flowable)

    val service: SwapApiService get() = ServiceManager.getService(SwapApiService::class.java)

    /** A limit order (direction 1 open long ... 4 close short) placed at the exchange the way the trade page sends it; its id. */
    fun order(price: Double, amount: Int, direction: Int): String =
            call(service.swapSendFuturesLimitTrade(SwapFuturesTradeRequest.SwapFutureTradeLimitReq().apply {
                contract = CONTRACT; this.price = price; this.amount = amount; this.direction = direction
            })).data.orderId

    /** The swap sub-pager in a host activity and its trade page's view, once the last price has come into the empty price field. */
    fun tradePage(host: ActivityController<out Activity> = Robolectric.buildActivity(SwapFuturesOrderHistoryActivity::class.java)): Pair<SwapFuturesFragment, View> {
        val activity = host.setup().get()
        val pager = SwapFuturesFragment()
        activity.fragmentManager.beginTransaction().add(android.R.id.content, pager).commitNow()
        pager.updateUserVisibility(true, true)
        val trade = { pager.mAdapter.getCurrentPrimaryItem() as? FuturesTradeFragment }
        assertTrue(NetTestSupport.await { trade()?.view?.findViewById<FuturesInputView>(R.id.input_price)?.getContent()?.isNotEmpty() == true })
        return pager to trade()!!.view!!
    }

    /** [view] and every view under it. */
    fun views(view: View): List<View> =
            listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** The texts of the shown text views with [id] under [view]. */
    fun texts(view: View, id: Int): List<String> =
            views(view).filter { it.id == id && it is TextView && it.visibility == View.VISIBLE }.map { (it as TextView).text.toString() }

    /** Taps the OK button of the dialog shown last. */
    fun confirm() = views(ShadowDialog.getLatestDialog().window!!.decorView)
            .first { (it as? TextView)?.text?.toString() == it.context.getString(R.string.ok) }.performClick()

    /** Lays [list] out 1080 pixels wide and at most [height] tall, so that its rows are bound. */
    fun <V : View> laidOut(list: V, height: Int = 4000): V = list.apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1080, height)
    }

    /** Types [leverage] on the leverage screen once the user's maximum has come (its range filter; it may hold others before) and confirms it. */
    fun setLeverage(screen: Activity, leverage: String) {
        val input = screen.findViewById<EditText>(R.id.edtLeverage)
        assertTrue(NetTestSupport.await { input.filters.any { it is IntRangeInputFilter } })
        assertTrue(NetTestSupport.await {
            input.setText(leverage)
            screen.findViewById<Button>(R.id.btnConfirm).performClick()
            screen.isFinishing
        })
    }
}
