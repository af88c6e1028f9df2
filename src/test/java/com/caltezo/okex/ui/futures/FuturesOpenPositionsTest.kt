package com.caltezo.okex.ui.futures

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.caltezo.biz.bean.futures.BaseFuturesTradeReq
import com.caltezo.biz.bean.futures.FutureHoldingRequest
import com.caltezo.biz.bean.futures.FutureSwitchPositionRequest
import com.caltezo.biz.futures.settings.FuturesSettings
import com.caltezo.core.net.NetTestSupport
import com.caltezo.okex.AppSession
import com.caltezo.okex.R
import com.caltezo.okex.ui.futures.FuturesTestSupport.confirm
import com.caltezo.okex.ui.futures.FuturesTestSupport.findText
import com.caltezo.okex.ui.futures.FuturesTestSupport.idle
import com.caltezo.okex.ui.futures.FuturesTestSupport.layout
import com.caltezo.okex.ui.futures.FuturesTestSupport.selectContract
import com.caltezo.okex.ui.futures.FuturesTestSupport.service
import com.caltezo.okex.ui.futures.FuturesTestSupport.trade
import com.caltezo.okex.ui.futures.menu.liquidation.v2.LiquidationActivity
import com.caltezo.okex.ui.futures.position.v2.FuturesAddMarginDialog
import com.caltezo.okex.ui.futures.position.v2.FuturesClosePositionDialog
import com.caltezo.okex.ui.futures.position.v2.FuturesOpenPositionsFragment
import com.caltezo.okex.ui.futures.position.v2.OpenPositionsItem
import com.caltezo.okex.ui.spot.SpotTestSupport
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.concurrent.TimeUnit

/**
 * The open-positions list (the pager's positions tab opens for a logged-in user): a long position shows as a row; closing part of it at a limit, closing all at market (after
 * cancelling the open orders that hold part of it) and a fixed-margin change reach the exchange; a long whose loss eats its margin shows among the liquidation orders.
 */
@RunWith(RobolectricTestRunner::class)
class FuturesOpenPositionsTest {
    @get:Rule val app = AppSession(SpotTestSupport::start)

    private fun longs(symbol: String) = SpotTestSupport.call(service.loadNewFuturesHolding(symbol)).data.flatMap { it.holding!! }

    /**
     * Opens a 10-contract long (in the fixed margin mode if asked; with an open order closing `closing` of its contracts if asked), shows the positions list and returns
     * the activity, the symbol and the row's button.
     */
    private fun showLong(button: Int, fixed: Boolean = false, closing: Int = 0): Triple<Activity, String, TextView> {
        val contract = selectContract()
        if (fixed) SpotTestSupport.call(service.doFutureSwitch(FutureSwitchPositionRequest.FutureSwitchPositionReq().apply { symbol = contract.symbol; direction = 2 }))
        trade(contract, BaseFuturesTradeReq.TYPE_OPEN_LONG, 1e6, 10)
        assertEquals(10.0, longs(contract.symbol).sumOf { it.buy_amount }, 0.0)
        // a close of the long (a sell) above the last price (the long's 1e6) rests
        if (closing > 0) trade(contract, BaseFuturesTradeReq.TYPE_CLOSE_LONG, 2e6, closing)

        FuturesSettings.setAmountType(RuntimeEnvironment.getApplication(), 1)
        val fragment = FuturesOpenPositionsFragment()
        val activity = FuturesTestSupport.show(fragment)
        val list = fragment.getRecyclerView()
        layout(list) { list.findViewById<TextView>(button)?.visibility == View.VISIBLE }
        return Triple(activity, contract.symbol, list.findViewById(button))
    }

    /** The open close dialog, once the 100 ms after which it asks for the keyboard have passed, as they do before a user taps anything. */
    private fun closeDialog(activity: Activity): View {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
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
        assertTrue(NetTestSupport.await { longs(symbol).sumOf { it.buy_amount } == 6.0 })
    }

    @Test
    fun aZeroTypedBeforeTheAmountKeepsItsDigits() {
        val (activity, symbol, close) = showLong(R.id.cross_close)
        close.performClick()
        val view = closeDialog(activity)
        val amount = view.findViewById<EditText>(R.id.amount_edit)
        amount.text.insert(0, "0")
        assertEquals("10", amount.text.toString())
        view.findViewById<TextView>(R.id.close_limit).performClick()
        assertTrue(NetTestSupport.await { longs(symbol).sumOf { it.buy_amount } == 0.0 })
    }

    @Test
    fun closeDialogInCoinsShowsTheAvailableLongInCoins() {
        val (activity, symbol, close) = showLong(R.id.cross_close)
        FuturesSettings.setAmountType(RuntimeEnvironment.getApplication(), 0)
        close.performClick()
        val shown = closeDialog(activity).findViewById<EditText>(R.id.amount_edit).text.toString()
        assertEquals(10 * longs(symbol).first().unit_amount, shown.toDouble(), 1e-9)
    }

    @Test
    fun closingAllAtMarketAfterConfirming() {
        val (activity, symbol, close) = showLong(R.id.cross_close)
        close.performClick()
        val all = closeDialog(activity).findViewById<TextView>(R.id.close_all_at_market)
        assertTrue(all.isEnabled)
        all.performClick()
        confirm(activity)
        assertTrue(NetTestSupport.await { idle(); longs(symbol).sumOf { it.buy_amount } == 0.0 })
    }

    /** An open close order holds part of the long: closing all asks to cancel it, waits the time the exchange names, then closes the whole long. */
    @Test
    fun closingAllPastAnOpenCloseOrderCancelsItWaitsAndCloses() {
        val (activity, symbol, close) = showLong(R.id.cross_close, closing = 4)
        close.performClick()
        val all = closeDialog(activity).findViewById<TextView>(R.id.close_all_at_market)
        assertTrue(all.isEnabled)
        all.performClick()
        confirm(activity)
        assertTrue(NetTestSupport.await { idle(); ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_cancel_all) != null })
        val cancel = ShadowDialog.getLatestDialog()
        assertEquals(activity.getString(R.string.future_cancel_all_zhang, 4), cancel.findViewById<TextView>(R.id.tv_num).text.toString())
        // The wait's countdown runs on the computation scheduler: its clock is stepped a second at a time until the wait ends.
        val time = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { time }
        try {
            cancel.findViewById<TextView>(R.id.tv_cancel_all).performClick()
            assertTrue(NetTestSupport.await { idle(); ShadowDialog.getLatestDialog() !== cancel })
            val wait = ShadowDialog.getLatestDialog()
            assertTrue(NetTestSupport.await { time.advanceTimeBy(1, TimeUnit.SECONDS); idle(); !wait.isShowing })
        } finally {
            RxJavaPlugins.setComputationSchedulerHandler(null)
        }
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_close_all).performClick()
        assertTrue(NetTestSupport.await { idle(); longs(symbol).sumOf { it.buy_amount } == 0.0 })
    }

    @Test
    fun addingFixedMarginSendsTheChange() {
        val (activity, symbol, add) = showLong(R.id.fixed_add_margin, fixed = true)
        val before = longs(symbol).sumOf { it.buy_bond }
        add.performClick()
        idle()
        val view = (activity.fragmentManager.findFragmentByTag("adjust_margin") as FuturesAddMarginDialog).view!!
        val amount = view.findViewById<EditText>(R.id.add_margin)
        // The field takes no more than the available balance, which the dialog loads after it opens.
        assertTrue(NetTestSupport.await { idle(); amount.setText("0.5"); amount.text.toString() == "0.5" })
        view.findViewById<TextView>(R.id.adjust_margin_commit).performClick()
        assertTrue(NetTestSupport.await { idle(); activity.fragmentManager.findFragmentByTag("adjust_margin") == null })
        assertEquals(before + 0.5, longs(symbol).sumOf { it.buy_bond }, 1e-9)
    }

    /** The add-margin dialog states the available margin in the coin's digits; more typed than that becomes it. */
    @Test
    fun addMarginPastTheAvailableBecomesTheAvailable() {
        val (activity, _, add) = showLong(R.id.fixed_add_margin, fixed = true)
        add.performClick()
        idle()
        val view = (activity.fragmentManager.findFragmentByTag("adjust_margin") as FuturesAddMarginDialog).view!!
        val message = view.findViewById<TextView>(R.id.available_message)
        val available = { Regex("[0-9.]+").find(message.text)?.value?.toDouble() ?: 0.0 }
        assertTrue(message.text.toString(), NetTestSupport.await { idle(); available() > 0 })
        val amount = view.findViewById<EditText>(R.id.add_margin)
        amount.setText("1000")
        assertEquals(available(), amount.text.toString().toDouble(), 0.0)
    }

    /** The older add-margin dialog opens on the liquidation price of a 10x long of 10 contracts at 6500 USD with 0.1 of fixed margin, not on the coin's name. */
    @Test
    fun olderAddMarginDialogOpensOnTheLiquidationPrice() {
        val contract = selectContract()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        FuturesSettings.setPriceType(activity, 0)
        val holding = FutureHoldingRequest.Holding().apply {
            symbol = contract.symbol; contractId = contract.id; buy_amount = 10.0; buy_price_avg = 6500.0; buy_price_cost = 6500.0
            unit_amount = 100.0; lever_rate = 10; fixed_buy_bond = 0.1
        }
        val dialog = com.caltezo.okex.ui.futures.position.FuturesAddMarginDialog().apply {
            setPosition(OpenPositionsItem(holding, 1)); setSymbol(holding.symbol); setSymbolName("BTC"); setContext(activity)
        }
        dialog.show(activity.fragmentManager, "add_margin")
        idle()
        assertEquals("Liquidation price after adding: \$3963.41", dialog.view!!.findViewById<TextView>(R.id.flat_price_message).text.toString())
    }

    @Test
    fun positionsTabOfTheFuturesPagerOpensForALoggedInUser() {
        selectContract()
        val fragment = FuturesFragment()
        FuturesTestSupport.show(fragment)
        fragment.mTab.getChildAt(2).performClick()
        assertTrue(NetTestSupport.await { idle(); fragment.mViewPager.currentItem == 2 })
    }

    @Test
    fun liquidatedLongShowsInTheLiquidationOrders() {
        val contract = selectContract()
        trade(contract, BaseFuturesTradeReq.TYPE_OPEN_LONG, 1e6, 10)
        // A short filled far below moves the last price past the long's margin.
        trade(contract, BaseFuturesTradeReq.TYPE_OPEN_SHORT, 1000.0, 1)
        val activity = Robolectric.buildActivity(LiquidationActivity::class.java).setup().get()
        activity.findViewById<ViewGroup>(R.id.tab_bar).getChildAt(1).performClick()
        layout(activity.window.decorView) { findText(activity.findViewById(R.id.list_view_second), activity.getString(R.string.futures_close_long)) != null }
        assertEquals(0.0, longs(contract.symbol).sumOf { it.buy_amount }, 0.0)
        // the margin lost, 10 contracts of 100 at 1e6 and 10x, at the coin's precision
        assertEquals("0.0001", activity.findViewById<View>(R.id.list_view_second).findViewById<TextView>(R.id.tv_margin_call_loss).text.toString())
    }
}
