/*
 * Shows FuturesClosePositionDialog in a plain activity for a long holding of 12 contracts, 10 of
 * them available, at cost 6500 and 0.5 coin per contract. A callback captures what the dialog
 * sends on confirm. The limit button is enabled only with a usable price and amount, and a coin
 * amount is turned into whole contracts before it is sent.
 */
package com.caltezo.okex.ui.futures

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import com.caltezo.biz.bean.futures.FutureHoldingRequest
import com.caltezo.biz.futures.settings.FuturesSettings
import com.caltezo.okex.AppSession
import com.caltezo.okex.R
import com.caltezo.okex.ui.futures.position.v2.FuturesClosePositionDialog
import com.caltezo.okex.ui.futures.position.v2.OpenPositionsItem
import com.caltezo.okex.ui.spot.SpotTestSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Closing a long position at a limit: the dialog's checks on price and amount, and the whole contracts it sends. */
@RunWith(RobolectricTestRunner::class)
class FuturesClosePositionDialogTest {
    @get:Rule val app = AppSession(SpotTestSupport::start)

    /**
     * The settings are written before show, and the looper is idled so the dialog's view exists
     * before it is returned.
     */
    private fun open(amountType: Int, sent: MutableList<Pair<Double, Int>>): android.view.View {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        FuturesSettings.setPriceType(activity, 0)
        FuturesSettings.setAmountType(activity, amountType)
        val holding = FutureHoldingRequest.Holding().apply {
            symbol = "f_usd_btc"; buy_amount = 12.0; buy_available_amount = 10.0; buy_price_cost = 6500.0; unit_amount = 0.5
        }
        val dialog = FuturesClosePositionDialog().apply {
            arguments = Bundle().apply {
                putParcelable(FuturesClosePositionDialog.DATA_PROVIDER, OpenPositionsItem(holding, 1))
                putString(FuturesClosePositionDialog.SYMBOL, holding.symbol)
                putDouble(FuturesClosePositionDialog.COIN_PER_CONTRACT, holding.unit_amount)
            }
            // Records each confirmed (price, amount) pair instead of placing an order.
            confirmCallback = { _, price, amount -> sent.add(price to amount) }
        }
        dialog.show(activity.fragmentManager, "close")
        shadowOf(Looper.getMainLooper()).idle()
        return dialog.view!!
    }

    @Test
    fun contractAmountIsCheckedAndSent() {
        val sent = ArrayList<Pair<Double, Int>>()
        val view = open(1, sent)
        val amount = view.findViewById<EditText>(R.id.amount_edit)
        val limit = view.findViewById<TextView>(R.id.close_limit)
        // The amount field starts at the 10 available contracts, not the 12 held.
        assertEquals("10", amount.text.toString())
        assertTrue(limit.isEnabled)

        // An empty amount disables the limit button, and so does a price of 0 even once the amount
        // is valid.
        amount.setText("")
        assertFalse(limit.isEnabled)
        view.findViewById<EditText>(R.id.price_edit).setText("0")
        amount.setText("4")
        assertFalse(limit.isEnabled)

        view.findViewById<EditText>(R.id.price_edit).setText("6400.5")
        assertTrue(limit.isEnabled)
        limit.performClick()
        // The price goes through as typed and the amount as whole contracts.
        assertEquals(listOf(6400.5 to 4), sent)
    }

    @Test
    fun coinAmountIsSentAsWholeContracts() {
        val sent = ArrayList<Pair<Double, Int>>()
        val view = open(0, sent)
        view.findViewById<EditText>(R.id.amount_edit).setText("1.9")
        view.findViewById<TextView>(R.id.close_limit).performClick()
        // 1.9 coins at 0.5 coin per contract is 3.8 contracts, and 3 is sent, so the fraction is
        // dropped.
        assertEquals(3, sent.single().second)
    }
}
