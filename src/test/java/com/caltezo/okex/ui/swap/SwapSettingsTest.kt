/*
 * Drives the swap settings screens against the exchange server that SwapTestSupport.start brings
 * up, one test per setting. Each test taps through the screen and any dialog or picker, then
 * checks both what the screen shows and what the exchange now returns. Pickers are built by hand
 * from the intent the settings screen started, and their result is passed back to it.
 */
package com.caltezo.okex.ui.swap

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.caltezo.biz.net.SwapApiService
import com.caltezo.biz.swap.settings.SwapSettings
import com.caltezo.biz.swap.settings.SwapViewConfig
import com.caltezo.core.net.NetTestSupport
import com.caltezo.okex.AppSession
import com.caltezo.okex.R
import com.caltezo.okex.ui.swap.SwapTestSupport.laidOut
import com.caltezo.okex.ui.swap.SwapTestSupport.views
import com.caltezo.okex.ui.swap.menu.FuturesSelectAccountModeActivity
import com.caltezo.okex.ui.swap.menu.SwapTradeUnitSettingActivity
import com.caltezo.okex.ui.swap.menu.settings.SwapFuturesSettingsActivity
import com.caltezo.okex.ui.swap.menu.settings.SwapValuationCurrencySettingActivity
import com.caltezo.requests.ServiceManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SwapSettingsTest {
    @get:Rule val app = AppSession(SwapTestSupport::start)

    /**
     * After each test the valuation currency goes back to 0 through SwapSettings, so the CNY
     * choice of valuationCurrencyIsSetToCny does not carry into the next test's prices.
     */
    @After
    fun tearDown() {
        SwapSettings.setValuationCurrencyOnly(0)
    }

    /** The swap settings screen turns automatic margin on at the exchange once the dialog is confirmed, and shows it on. */
    @Test
    fun automaticMarginIsTurnedOn() {
        val activity = Robolectric.buildActivity(SwapFuturesSettingsActivity::class.java).setup().get()
        val switch = activity.findViewById<View>(R.id.auto_margin_switch)
        // The switch stays hidden until the user's settings arrive; it starts unselected, so the
        // later selection can only come from the tap.
        assertTrue(NetTestSupport.await { switch.visibility == View.VISIBLE })
        assertFalse(switch.isSelected)

        switch.performClick()
        // The tap opens a dialog; the switch turns on only once its OK is tapped and the exchange
        // has answered.
        SwapTestSupport.confirm()
        assertTrue(NetTestSupport.await { switch.isSelected })
        val settings = SwapTestSupport.call(ServiceManager.getService(SwapApiService::class.java).swapLoadFutureUserInfo()).data
        assertEquals(1, settings.autoIncreaseMargin)
    }

    /** The account-mode picker sets fixed margin for the contract at the exchange; the settings screen then shows it. */
    @Test
    fun accountModeIsSetToFixed() {
        val activity = Robolectric.buildActivity(SwapFuturesSettingsActivity::class.java).setup().get()
        val mode = activity.findViewById<TextView>(R.id.margin_account_mode)
        assertTrue(NetTestSupport.await { mode.text.toString() == activity.getString(R.string.futures_switch_account_mode_cross) })

        mode.performClick()
        // Robolectric records the picker launch instead of starting it, so the test builds the
        // picker from that intent and later hands its result back with receiveResult, as the
        // system would.
        val started = shadowOf(activity).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(FuturesSelectAccountModeActivity::class.java, started.intent).setup().get()
        picker.findViewById<View>(R.id.item_1).performClick()
        SwapTestSupport.confirm()
        assertTrue(NetTestSupport.await { picker.isFinishing })
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        assertEquals(activity.getString(R.string.futures_switch_account_mode_fixed), mode.text.toString())
        // Mode 2 is fixed margin at the exchange, read for the contract the app has selected.
        assertEquals(2, SwapTestSupport.call(SwapTestSupport.service.getSwapSettings(SwapViewConfig.getInstance().selectedContractId)).data.marginMode)
    }

    /**
     * The valuation-currency picker keeps CNY at the exchange; the settings screen shows it, and the trade page's figures
     * (its mark price) come in CNY at the exchange's USD/CNY rate.
     */
    @Test
    fun valuationCurrencyIsSetToCny() {
        // The trade page is opened first so that it is live when the currency changes and its mark
        // price can be checked at the end.
        val (_, trade) = SwapTestSupport.tradePage()
        val settings = Robolectric.buildActivity(SwapFuturesSettingsActivity::class.java).setup()
        val prices = settings.get().findViewById<TextView>(R.id.prices)
        assertTrue(NetTestSupport.await { prices.text.toString() == "USD" })

        prices.performClick()
        val picker = Robolectric.buildActivity(SwapValuationCurrencySettingActivity::class.java, shadowOf(settings.get()).nextStartedActivity).setup().get()
        // A lambda, so that each call searches the picker's laid-out rows again; they fill only
        // after the currency list arrives.
        val cny = { views(laidOut(picker.findViewById<View>(R.id.recyclerView))).firstOrNull { (it as? TextView)?.text?.toString() == "CNY" } }
        assertTrue(NetTestSupport.await { cny() != null })
        cny()!!.performClick()
        assertTrue(NetTestSupport.await { picker.isFinishing })
        assertEquals(1, SwapTestSupport.call(SwapTestSupport.service.getUserSettings()).data.chargeUnit)
        // Pausing and resuming the settings screen lets it read the setting again, after which its
        // price label turns to CNY.
        settings.pause().resume()
        assertTrue(NetTestSupport.await { prices.text.toString() == "CNY" })

        val mark = SwapTestSupport.call(SwapTestSupport.service.getMarkPrice(SwapTestSupport.CONTRACT)).data.markPrice
        val rate = SwapTestSupport.call(SwapTestSupport.service.getExchangeRate()).data["usd_cny_rate"]!!
        // Example: a mark price of 7000 at a rate of 7 should show about 49000; the tolerance of
        // 0.1 allows for rounding in the shown figure.
        assertTrue(NetTestSupport.await { trade.findViewById<TextView>(R.id.mark_price).text.toString().toDoubleOrNull()?.let { Math.abs(it - mark * rate) < 0.1 } == true })
    }

    /** The trade unit screen sets contracts as the unit at the exchange and hands the choice back. */
    @Test
    fun tradeUnitIsSetToContracts() {
        val activity = Robolectric.buildActivity(SwapTradeUnitSettingActivity::class.java).setup().get()
        // The first row picks contracts; the screen finishes and returns 1 under the selected
        // extra, and the exchange keeps trade unit 1.
        activity.findViewById<View>(R.id.item_0).performClick()
        assertTrue(NetTestSupport.await { activity.isFinishing })
        assertEquals(1, shadowOf(activity).resultIntent.getIntExtra("selected", -1))
        assertEquals(1, SwapTestSupport.call(SwapTestSupport.service.swapLoadFutureUserInfo()).data.tradeUnit)
    }
}
