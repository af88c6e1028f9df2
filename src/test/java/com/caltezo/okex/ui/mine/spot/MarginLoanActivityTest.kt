/*
 * Drives the margin borrow and repay screen with an AppSession rule in place. open sets the
 * product and the mode on the activity before lifecycle setup. Mode 0 is the borrow form and mode
 * 1 is the repay form. The first test borrows 0.3, repays 0.1, and then checks that the pair
 * detail and the loan history agree on the 0.2 still owed. The second checks that a lone "." in
 * either form is left as it is.
 */
package com.caltezo.okex.ui.mine.spot

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.caltezo.core.net.NetTestSupport
import com.caltezo.okex.AppSession
import com.caltezo.okex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import com.caltezo.okex.ui.mine.asset.account.spot.LeverageAssetsActivity
import com.caltezo.okex.ui.mine.asset.account.spot.LeverageHistoryActivity
import com.caltezo.okex.ui.mine.asset.texts

@RunWith(RobolectricTestRunner::class)
class MarginLoanActivityTest {
    @get:Rule val app = AppSession()

    /**
     * The fields must be set before setup(), because setup runs onCreate and resume, which read
     * them.
     */
    private fun open(mode: Int): MarginLoanActivity {
        val controller = Robolectric.buildActivity(MarginLoanActivity::class.java)
        controller.get().productId = 1 // btc_usdt, borrowing btc
        controller.get().mode = mode
        // setup() takes the activity to the resumed, visible state.
        return controller.setup().get()
    }

    @Test
    fun aBorrowedAmountIsOwedOnTheMarginAccountAndRepaid() {
        val borrow = open(0)
        val max = borrow.findViewById<TextView>(R.id.tv_count_max)
        assertTrue(NetTestSupport.await { max.text.endsWith("BTC") }) // coins show upper-case, as in the margin pair's detail
        borrow.findViewById<EditText>(R.id.et_count).setText("0.3")
        borrow.findViewById<Button>(R.id.btn_ok).performClick()
        // the loan lands on the margin account, which then lends twice its btc
        assertTrue(NetTestSupport.await { max.text.toString() == "0.6BTC" })

        val repay = open(1)
        val owed = repay.findViewById<TextView>(R.id.tv_repay_must)
        // The text is compared as a number, so the result does not depend on trailing zeros. Text
        // that is not a number gives null and the wait goes on.
        assertTrue(NetTestSupport.await { owed.text.toString().toDoubleOrNull() == 0.3 })
        repay.findViewById<EditText>(R.id.et_repay).setText("0.1")
        repay.findViewById<Button>(R.id.btn_ok).performClick()
        // 0.3 owed minus the 0.1 repaid leaves 0.2.
        assertTrue(NetTestSupport.await { owed.text.toString().toDoubleOrNull() == 0.2 })

        // the pair's detail shows what is owed, and the loan history lists the loan, still owed
        val detail = Robolectric.buildActivity(LeverageAssetsActivity::class.java)
                .apply { get().productId = 1; get().instrumentId = "btc_usdt" }.setup().get().window.decorView
        // Here the owed amount appears with eight decimals.
        assertTrue(NetTestSupport.await { texts(detail, R.id.tv_view_borrow_first) == listOf("0.20000000") })
        val history = Robolectric.buildActivity(LeverageHistoryActivity::class.java).setup().get().window.decorView
        assertTrue(NetTestSupport.await { texts(history, R.id.tv_item_name) == listOf("BTC") })
        assertEquals(listOf("0.2000"), texts(history, R.id.tv_item_repay)) // btc_usdt sizes have 4 decimals
    }

    @Test
    fun aLoneDecimalPointIsNeitherLentNorRepaid() {
        // Each pair matches a mode with the input field of that form.
        listOf(0 to R.id.et_count, 1 to R.id.et_repay).forEach { (mode, field) ->
            val screen = open(mode)
            // The test waits for the loan currency to load, so the click reaches the input
            // handling and is not cut short before it.
            assertTrue(NetTestSupport.await { screen.findViewById<TextView>(R.id.tv_loan_currency).text.isNotEmpty() }) // the currency is known
            screen.findViewById<EditText>(field).setText(".")
            screen.findViewById<Button>(R.id.btn_ok).performClick() // threw NumberFormatException
            // The field still holds "." and the screen is still usable after the click.
            assertEquals(".", screen.findViewById<EditText>(field).text.toString())
        }
    }
}
