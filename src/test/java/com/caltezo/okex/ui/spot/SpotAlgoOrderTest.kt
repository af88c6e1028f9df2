/*
 * Drives the spot order page through SpotPage with the leverage feature off, picks each algo order
 * type from the order-type list, fills its inputs and confirms, then judges the outcome by the
 * latest toast. setUp turns HomeFeatures.FEATURE_LEVERAGE off before each test and tearDown turns
 * it back on and destroys the host activity. The placed helper is the shared check behind every
 * assertion about sending.
 */
package com.caltezo.okex.ui.spot

import com.caltezo.core.base.TestScreenActivity
import com.caltezo.core.net.NetTestSupport
import com.caltezo.okex.AppSession
import com.caltezo.okex.R
import com.caltezo.okex.config.HomeFeatures
import com.caltezo.okex.config.OkexConfig
import com.caltezo.okex.ui.spot.buysell.strategy.IcebergOrderView
import com.caltezo.okex.ui.spot.buysell.strategy.TrailOrderView
import com.caltezo.okex.ui.spot.buysell.strategy.TriggerOrderView
import com.caltezo.okex.ui.spot.buysell.strategy.TwapOrderView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** The algo orders of the order-type list (offered where margin trading is not): trigger, trail, iceberg and TWAP, and the rules they check before sending. */
@RunWith(RobolectricTestRunner::class)
class SpotAlgoOrderTest {
    @get:Rule val session = AppSession()
    /**
     * Only built here: the SpotPage constructor runs setup on it, and tearDown pauses, stops and
     * destroys it.
     */
    private val host = Robolectric.buildActivity(TestScreenActivity::class.java)
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Switched off before the page is built, so the algo rows sit at the indices 2 to 5 that
        // pick uses.
        OkexConfig.put(HomeFeatures.FEATURE_LEVERAGE, false)
    }

    @After
    fun tearDown() {
        // Set back on so the switch does not carry into later tests in the same process.
        OkexConfig.put(HomeFeatures.FEATURE_LEVERAGE, true)
        host.pause().stop().destroy()
    }

    private fun SpotPage.placed(): Boolean {
        // Clearing toasts first keeps a toast from an earlier step from ending the wait below.
        ShadowToast.reset()
        confirm()
        // True only when a toast comes within the wait and reads checkout_success, so a refusal
        // toast or no toast gives false.
        return NetTestSupport.await { ShadowToast.getTextOfLatestToast() != null } && ShadowToast.getTextOfLatestToast() == app.getString(R.string.checkout_success)
    }

    @Test
    fun eachAlgoOrderIsAccepted() {
        val page = SpotPage(host)
        // pick returns the panel now in the order frame, so the type check proves that row 2
        // swapped the panel.
        assertTrue(page.pick(2) is TriggerOrderView)
        // An order price of 6100 is about 101.7% of the 6000 trigger, inside the 130% cap that the
        // second test breaks.
        page.type(R.id.input_trigger_price, "6000"); page.type(R.id.input_order_price, "6100"); page.type(R.id.input_order_amount, "0.1")
        assertTrue(page.placed())
        assertTrue(page.pick(3) is TrailOrderView)
        // A callback rate of 1 stays under the 5% limit.
        page.type(R.id.input_callback_rate, "1"); page.type(R.id.input_trigger_price, "6000"); page.type(R.id.input_order_amount, "0.1")
        assertTrue(page.placed())
        assertTrue(page.pick(4) is IcebergOrderView)
        page.type(R.id.input_price_variance, "0.5"); page.type(R.id.input_total_amount, "1"); page.type(R.id.input_average_amount, "0.1"); page.type(R.id.input_price_limit, "6600")
        assertTrue(page.placed())
        assertTrue(page.pick(5) is TwapOrderView)
        page.type(R.id.input_price_range, "0.5"); page.type(R.id.input_price_scale, "10"); page.type(R.id.input_total_amount, "1")
        page.type(R.id.input_single_amount_limit, "0.1"); page.type(R.id.input_price_limit, "6600"); page.type(R.id.input_order_interval, "10")
        assertTrue(page.placed())
    }

    @Test
    fun ordersBreakingTheRulesAreNotSent() {
        val page = SpotPage(host)
        // a limit order needs both price and amount
        page.type(R.id.input_price, "6000")
        // Only the price is filled, so confirm gets the refusal toast and placed returns false.
        assertTrue(!page.placed())
        assertEquals(app.getString(R.string.spot_cannot_place_order), ShadowToast.getTextOfLatestToast())
        // a trigger buy may not order above 130% of its trigger price
        page.pick(2)
        // 1400 is 140% of the 1000 trigger, above the cap; 1300 would be the highest price
        // allowed.
        page.type(R.id.input_trigger_price, "1000"); page.type(R.id.input_order_price, "1400"); page.type(R.id.input_order_amount, "0.1")
        assertTrue(!page.placed())
        assertEquals(app.getString(R.string.spot_buy_price_cannot_bigger_trigger_price_130_percent, 130), ShadowToast.getTextOfLatestToast())
        // a trail order's callback rate is at most 5%: more is refused and set back to 5
        page.pick(3)
        // No confirm follows: typing 6 alone brings the toast, and the input is rewritten to 5.
        page.type(R.id.input_callback_rate, "6")
        assertEquals(app.getString(R.string.spot_callback_rate_cannot_bigger_5_percent, 5), ShadowToast.getTextOfLatestToast())
        assertEquals("5", page.input(R.id.input_callback_rate).text.toString())
    }
}
