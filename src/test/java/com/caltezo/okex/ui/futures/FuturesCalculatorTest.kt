/*
 * Opens the futures calculator on a session with a selected contract and sets amounts in contracts
 * with price type 0. Each calculation fills a page's fields and waits for a leverage of 10 where
 * that page needs it, then presses OK and reads the result text. Expected values come from the
 * formulas in the class comment, worked out at each assertion.
 */
package com.caltezo.okex.ui.futures

import android.view.View
import com.caltezo.core.widget.o.OEdit
import android.widget.TextView
import com.caltezo.biz.futures.settings.FuturesSettings
import com.caltezo.core.net.NetTestSupport
import com.caltezo.okex.AppSession
import com.caltezo.okex.R
import com.caltezo.okex.ui.futures.FuturesTestSupport.idle
import com.caltezo.okex.ui.futures.FuturesTestSupport.layout
import com.caltezo.okex.ui.futures.menu.calculator.CalculatorBaseFragment
import com.caltezo.okex.ui.futures.menu.calculator.CalculatorClosePriceFragment
import com.caltezo.okex.ui.futures.menu.calculator.CalculatorLiquidationFragment
import com.caltezo.okex.ui.futures.menu.calculator.CalculatorRPLFragment
import com.caltezo.okex.ui.futures.menu.calculator.FuturesCalculatorActivity
import com.caltezo.okex.ui.spot.SpotTestSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The calculator's three pages on inverse contracts of 100 USD, amounts in contracts, leverage 10 (risk rate 0.1 from the exchange):
 * P&L = n·100·(1/open − 1/close); close price = 1/(1/open − profit/(n·100)); cross liquidation price of a long =
 * (1 + risk/leverage)·100·n / (100·n/open + balance).
 */
@RunWith(RobolectricTestRunner::class)
class FuturesCalculatorTest {
    @get:Rule val app = AppSession(SpotTestSupport::start)

    @Before
    fun setUp() {
        // the coin list sets the rate of the user's price currency (1 for USD)
        FuturesTestSupport.selectContract()
    }

    /**
     * Waits until a fragment of the given page type has a view and then returns that view; the
     * reified T lets the is-check work inside the inline function.
     */
    private inline fun <reified T : CalculatorBaseFragment> page(activity: FuturesCalculatorActivity): View {
        layout(activity.window.decorView) { activity.fragmentManager.fragments.any { it is T && it.view != null } }
        return activity.fragmentManager.fragments.first { it is T }.view!!
    }

    /**
     * Sets each field by id, optionally waits for the leverage, clicks OK, idles and returns the
     * result text; callers pass false for the close-price pages.
     */
    private fun calculate(view: View, values: Map<Int, String>, result: Int, leverage: Boolean = true): String {
        values.forEach { (id, text) -> view.findViewById<OEdit>(id).setText(text) }
        // the leverage picker shows the exchange's first leverage once the fees and risk rates are in
        if (leverage) assertTrue(NetTestSupport.await { idle(); view.findViewById<TextView>(R.id.tv_leverage_value).text.contains("10") })
        view.findViewById<View>(R.id.btn_ok).performClick()
        idle()
        return view.findViewById<TextView>(result).text.toString()
    }

    @Test
    fun profitClosePriceAndLiquidationPrice() {
        val activity = Robolectric.buildActivity(FuturesCalculatorActivity::class.java).setup().get()
        // Amount type 1 gives contract amounts, which the contract-count formulas need.
        FuturesSettings.setAmountType(activity, 1)
        FuturesSettings.setPriceType(activity, 0)

        val profit = calculate(page<CalculatorRPLFragment>(activity),
                mapOf(R.id.amount to "10", R.id.open_price to "5000", R.id.close_price to "6000"), R.id.profit_or_loss)
        // 10·100·(1/5000 − 1/6000) = 1000·(0.0002 − 0.000166667) ≈ 0.0333, and 1e-4 tolerates the
        // shown rounding.
        assertEquals(10 * 100 * (1 / 5000.0 - 1 / 6000.0), profit.toDouble(), 1e-4)

        val close = calculate(page<CalculatorClosePriceFragment>(activity),
                mapOf(R.id.amount to "10", R.id.open_price to "1000", R.id.expect_profit to "0.1"), R.id.close_price_value, false)
        // 1/(1/1000 − 0.1/(10·100)) = 1/(0.001 − 0.0001) ≈ 1111.11.
        assertEquals(1111.11, close.toDouble(), 0.01)

        val liquidation = calculate(page<CalculatorLiquidationFragment>(activity),
                mapOf(R.id.amount to "10", R.id.open_price to "1000", R.id.ed_balance to "0.5"), R.id.liquidation)
        // (1 + 0.1/10)·100·10 / (100·10/1000 + 0.5) = 1.01·1000/1.5 ≈ 673.33.
        assertEquals(1.01 * 1000 / 1.5, liquidation.toDouble(), 0.01)
    }

    @Test
    fun shortPositionClosePrice() {
        val activity = Robolectric.buildActivity(FuturesCalculatorActivity::class.java).setup().get()
        FuturesSettings.setAmountType(activity, 1)
        FuturesSettings.setPriceType(activity, 0)
        val view = page<CalculatorClosePriceFragment>(activity)
        // The page is switched to short before any value is entered.
        view.findViewById<View>(R.id.tv_open_type_short).performClick()
        // a short needs a lower price for the same profit: 1/(1/6000 + 0.05/(20·100))
        val close = calculate(view, mapOf(R.id.amount to "20", R.id.open_price to "6000", R.id.expect_profit to "0.05"), R.id.close_price_value, false)
        // 1/6000 + 0.05/2000 = 0.000166667 + 0.000025 = 0.000191667, whose inverse is ≈ 5217.39.
        assertEquals(5217.39, close.toDouble(), 0.01)
    }
}
