package com.caltezo.okex.ui.mine.asset

import android.widget.TextView
import com.caltezo.core.net.NetTestSupport
import com.caltezo.okex.R
import com.caltezo.okex.ui.mine.MineStand
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class RechargeHisActivityTest {
    private val stand = MineStand()

    @After
    fun stop() = stand.stop()

    @Test
    fun aDepositArrivedOnChainIsListed() {
        stand.signUp()
        stand.call(stand.api.getRechargeAddress(1)) // the account's deposit address, where the coins arrive
        stand.server.deposit("ann@example.org", "btc", BigDecimal("0.5"))
        val controller = Robolectric.buildActivity(RechargeHisActivity::class.java)
        controller.get().coinIndex = 1
        val activity = controller.setup().get()
        assertTrue(NetTestSupport.await { activity.recycler.childCount == 1 })
        val amount = activity.recycler.getChildAt(0).findViewById<TextView>(R.id.recharge_amount).text.toString()
        assertEquals(0.5, amount.toDouble(), 0.0)
    }
}
