package com.caltezo.okex.ui.futures

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.caltezo.biz.bean.futures.BaseFuturesTradeReq
import com.caltezo.biz.bean.futures.SetCurrencyAndUnitRequest
import com.caltezo.biz.futures.manager.FuturesCoinManager
import com.caltezo.biz.futures.settings.FuturesSettings
import com.caltezo.biz.futures.settings.FuturesViewConfig
import com.caltezo.core.net.NetTestSupport
import com.caltezo.okex.AppSession
import com.caltezo.okex.R
import com.caltezo.okex.ui.futures.FuturesTestSupport.confirm
import com.caltezo.okex.ui.futures.FuturesTestSupport.findText
import com.caltezo.okex.ui.futures.FuturesTestSupport.idle
import com.caltezo.okex.ui.futures.FuturesTestSupport.layout
import com.caltezo.okex.ui.futures.FuturesTestSupport.pick
import com.caltezo.okex.ui.futures.FuturesTestSupport.service
import com.caltezo.okex.ui.futures.FuturesTestSupport.trade
import com.caltezo.okex.ui.futures.menu.FuturesSelectActivity
import com.caltezo.okex.ui.futures.menu.settings.FuturesSettingsActivity
import com.caltezo.okex.ui.futures.order.FuturesOpenOrdersFragment
import com.caltezo.okex.ui.futures.position.v2.FuturesClosePositionDialog
import com.caltezo.okex.ui.futures.position.v2.FuturesOpenPositionsFragment
import com.caltezo.okex.ui.futures.trade.FuturesTradeFragment
import com.caltezo.okex.ui.futures.trade.view.FuturesInputView
import com.caltezo.okex.ui.spot.SpotTestSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Futures settings: the amount unit and pricing currency picked stay picked and the trade page counts and prices in them; the auto-margin switch turns it on after confirming. */
@RunWith(RobolectricTestRunner::class)
class FuturesSettingsTest {
    @get:Rule val app = AppSession(SpotTestSupport::start)

    @Before
    fun setUp() {
        FuturesTestSupport.selectContract()
    }

    /** The trade page's depth amount heading and the TWAP total amount's unit, once the page has its contract. */
    private fun tradePanelUnits(): List<String> {
        val fragment = FuturesTradeFragment.newInstance()
        val activity = FuturesTestSupport.show(fragment)
        val root = fragment.view!!
        layout(root) { root.findViewById<FuturesInputView>(R.id.input_price)?.run { isShown && getContent().isNotEmpty() } == true }
        pick(root.findViewById(R.id.txt_strategy), activity.getString(R.string.futures_twap))
        val total = root.findViewById<View>(R.id.input_total_amount)
        layout(root) { total?.isShown == true }
        return listOf(root.findViewById<TextView>(R.id.tv_amount).text.toString(), total.findViewById<TextView>(R.id.tv_label).text.toString())
    }

    /** Taps a row of the settings page, the item in the picker it opens, and hands the picker's answer back to the page. */
    private fun choose(settings: Activity, row: Int, item: Int) {
        settings.findViewById<View>(row).performClick()
        val started = shadowOf(settings).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(FuturesSelectActivity::class.java, started.intent).setup().get()
        picker.findViewById<View>(item).performClick()
        assertTrue(NetTestSupport.await { idle(); picker.isFinishing })
        shadowOf(settings).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
    }

    /** Opens the settings page until the account's unit and currency show. */
    private fun openSettings(): Activity {
        val settings = Robolectric.buildActivity(FuturesSettingsActivity::class.java).setup().get()
        val shows = { id: Int -> settings.findViewById<TextView>(id).run { isShown && text.isNotEmpty() } }
        layout(settings.window.decorView) { shows(R.id.amount) && shows(R.id.prices) }
        return settings
    }

    /** A new user's trade page counts the TWAP amounts in contracts, as its depth does; Coin and CNY picked in the settings are picked again when they reopen, and the page then counts in the coin. */
    @Test
    fun pickedUnitAndCurrencyStayPickedAndTheTradePageCountsInThem() {
        FuturesSettings.setAmountType(RuntimeEnvironment.getApplication(), 1) // a new install's, whatever an earlier test left
        SpotTestSupport.call(service.sendAgreeStrategy()) // the strategies' agreement, given once
        assertEquals(listOf("Amount (Cont)", "Cont"), tradePanelUnits())
        val settings = openSettings()
        choose(settings, R.id.amount, R.id.item_1)
        choose(settings, R.id.prices, R.id.item_1)
        val reopened = openSettings()
        val text = { id: Int -> reopened.findViewById<TextView>(id).text.toString() }
        assertEquals(listOf("BTC", "CNY"), listOf(text(R.id.amount), text(R.id.prices)))
        assertEquals(listOf("Amount (BTC)", "BTC"), tradePanelUnits())
    }

    /** With CNY picked the trade page prices at the seed's rate, 6.88: the contract's last price, 6510.30 USD, reads ¥44790.86; a long typed at 6880 CNY is kept at 1000 USD, so the open orders show it at ¥6880.00 again. */
    @Test
    fun pickedCnyPricesTheTradePageAtTheRateAndOrdersAreKeptInUsd() {
        choose(openSettings(), R.id.prices, R.id.item_1)
        // the pick coming back reloads the contracts (in the currency picked); the trade page's own reload comes after it
        assertTrue(NetTestSupport.await { idle(); FuturesCoinManager.getCoins().isNotEmpty() })
        val fragment = FuturesTradeFragment.newInstance()
        val activity = FuturesTestSupport.show(fragment)
        val root = fragment.view!!
        layout(root) { root.findViewById<TextView>(R.id.tv_latest_price)?.text.toString() == "¥44790.86"
                && root.findViewById<FuturesInputView>(R.id.input_price)?.getContent()?.isNotEmpty() == true }
        root.findViewById<FuturesInputView>(R.id.input_price).setText("6880")
        root.findViewById<FuturesInputView>(R.id.input_number).setText("2")
        root.findViewById<View>(R.id.open_long).performClick()
        confirm(activity)
        restsInOpenOrdersAt(activity, "¥6880.00")
    }

    /** With CNY picked a long's row reads its average price at the rate, 6510.30 USD as ¥44790.86; the long closed at a limit typed in CNY, ¥46096, rests at 6700 USD, so the open orders show it at ¥46096.00 again. */
    @Test
    fun pickedCnyPricesAPositionAndItsCloseIsKeptInUsd() {
        trade(FuturesViewConfig.getInstance().selectedContract, BaseFuturesTradeReq.TYPE_OPEN_LONG, 6510.3, 10) // fills at the last price
        choose(openSettings(), R.id.prices, R.id.item_1)
        FuturesSettings.setAmountType(RuntimeEnvironment.getApplication(), 1)
        val fragment = FuturesOpenPositionsFragment()
        val activity = FuturesTestSupport.show(fragment)
        val list = fragment.getRecyclerView()
        layout(list) { list.findViewById<TextView>(R.id.avg)?.text.toString() == "¥44790.86" }
        list.findViewById<View>(R.id.cross_close).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // the dialog asks for the keyboard after 100 ms
        val dialog = (activity.fragmentManager.findFragmentByTag("close_position") as FuturesClosePositionDialog).view!!
        dialog.findViewById<EditText>(R.id.price_edit).setText("46096")
        dialog.findViewById<View>(R.id.close_limit).performClick()
        restsInOpenOrdersAt(activity, "¥46096.00")
    }

    /** The order sent from [activity] succeeds and the open orders show it at [shown]. */
    private fun restsInOpenOrdersAt(activity: Activity, shown: String) {
        assertTrue(NetTestSupport.await { idle(); ShadowToast.getTextOfLatestToast() == activity.getString(R.string.futures_trade_success) })
        val orders = FuturesOpenOrdersFragment()
        FuturesTestSupport.show(orders)
        val tab = orders.view!!
        layout(tab) { findText(tab, shown) != null }
    }

    /** The account's pricing currency at the exchange, CNY, is taken up when the app loads the account's futures info (at its start, a login, the Mine tab). */
    @Test
    fun accountsPricingCurrencyIsTakenUpFromItsUserInfo() {
        FuturesSettings.setPriceType(RuntimeEnvironment.getApplication(), 0)
        SpotTestSupport.call(service.setCurrencyAndUnit(SetCurrencyAndUnitRequest.SetCurrencyAndUnitReq().apply { bit = 20; value = "cny" }))
        FuturesCoinManager.loadUserInfo()
        assertTrue(NetTestSupport.await { idle(); FuturesSettings.getPriceType(RuntimeEnvironment.getApplication()) == 1 })
    }

    @Test
    fun autoMarginSwitchTurnsItOn() {
        val activity = Robolectric.buildActivity(FuturesSettingsActivity::class.java).setup().get()
        val switch = activity.findViewById<View>(R.id.auto_margin_switch)
        assertTrue(NetTestSupport.await { idle(); switch.visibility == View.VISIBLE })
        assertFalse(switch.isSelected)
        switch.performClick()
        confirm(activity)
        assertTrue(NetTestSupport.await { idle(); switch.isSelected })
        val symbol = FuturesViewConfig.getInstance().selectedSymbol
        assertEquals(1, SpotTestSupport.call(service.loadFutureUserInfo(symbol)).data.isAutoConvert)
    }
}
