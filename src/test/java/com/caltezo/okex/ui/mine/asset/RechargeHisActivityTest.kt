/*
 * Checks the deposit history screen. A btc deposit is made on the session's server before any
 * screen opens, and it must show as a single row with its amount, its symbol, the success state
 * and a time in the current year.
 */
package com.caltezo.okex.ui.mine.asset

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
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class RechargeHisActivityTest {
    @get:Rule val app = AppSession()

    @Test
    fun aDepositArrivedOnChainIsListed() {
        // the coins arrive before the deposit page was ever opened
        app.server.deposit("sam@example.org", "btc", BigDecimal("0.5"))
        val controller = Robolectric.buildActivity(RechargeHisActivity::class.java)
        controller.get().coinIndex = 0 // btc, as the deposit page hands on its currency id
        val activity = controller.setup().get()
        // The list fills only after its request answers, so the row count is polled.
        assertTrue(NetTestSupport.await { activity.recycler.childCount == 1 })
        val amount = activity.recycler.getChildAt(0).findViewById<TextView>(R.id.recharge_amount).text.toString()
        // Compared as a number, so formatting such as trailing zeros on 0.5 does not matter.
        assertEquals(0.5, amount.toDouble(), 0.0)
        assertEquals(activity.getString(R.string.symbol_btc), activity.recycler.getChildAt(0).findViewById<TextView>(R.id.recharge_amount_symbol).text.toString())
        assertEquals(activity.getString(R.string.recharge_his_status_success), activity.recycler.getChildAt(0).findViewById<TextView>(R.id.recharge_state).text.toString())
        // dated when it arrived
        val time = activity.recycler.getChildAt(0).findViewById<TextView>(R.id.recharge_time).text.toString()
        // The time must begin with this year, which catches a missing or wrong date without
        // depending on the exact moment; the message shows the text when the check fails.
        assertTrue(time, time.startsWith(java.text.SimpleDateFormat("yyyy").format(java.util.Date())))
    }
}
