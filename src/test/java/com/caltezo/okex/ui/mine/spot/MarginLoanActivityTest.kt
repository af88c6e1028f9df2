package com.caltezo.okex.ui.mine.spot

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.caltezo.core.net.NetTestSupport
import com.caltezo.okex.AppModules
import com.caltezo.okex.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MarginLoanActivityTest {
    private val server = AppModules.startLoggedIn()

    @After
    fun stop() = AppModules.stop(server)

    private fun open(mode: Int): MarginLoanActivity {
        val controller = Robolectric.buildActivity(MarginLoanActivity::class.java)
        controller.get().productId = 1 // btc_usdt, borrowing btc
        controller.get().mode = mode
        return controller.setup().get()
    }

    @Test
    fun aBorrowedAmountIsOwedOnTheMarginAccountAndRepaid() {
        val borrow = open(0)
        val max = borrow.findViewById<TextView>(R.id.tv_count_max)
        assertTrue(NetTestSupport.await { max.text.endsWith("btc", true) })
        borrow.findViewById<EditText>(R.id.et_count).setText("0.3")
        borrow.findViewById<Button>(R.id.btn_ok).performClick()
        // the loan lands on the margin account, which then lends twice its btc
        assertTrue(NetTestSupport.await { max.text.toString().equals("0.6btc", true) })

        val repay = open(1)
        val owed = repay.findViewById<TextView>(R.id.tv_repay_must)
        assertTrue(NetTestSupport.await { owed.text.toString().toDoubleOrNull() == 0.3 })
        repay.findViewById<EditText>(R.id.et_repay).setText("0.1")
        repay.findViewById<Button>(R.id.btn_ok).performClick()
        assertTrue(NetTestSupport.await { owed.text.toString().toDoubleOrNull() == 0.2 })
    }
}
