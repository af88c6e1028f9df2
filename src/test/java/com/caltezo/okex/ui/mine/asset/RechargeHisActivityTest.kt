package com.caltezo.okex.ui.mine.asset

import android.widget.TextView
import com.caltezo.core.net.NetTestSupport
import com.caltezo.okex.AppModules
import com.caltezo.okex.R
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
    private val server = AppModules.startLoggedIn()

    @After
    fun stop() = AppModules.stop(server)

    @Test
    fun aDepositArrivedOnChainIsListed() {
        // the coins arrive before the deposit page was ever opened
        server.deposit("sam@example.org", "btc", BigDecimal("0.5"))
        val controller = Robolectric.buildActivity(RechargeHisActivity::class.java)
        controller.get().coinIndex = 1
        val activity = controller.setup().get()
        assertTrue(NetTestSupport.await { activity.recycler.childCount == 1 })
        val amount = activity.recycler.getChildAt(0).findViewById<TextView>(R.id.recharge_amount).text.toString()
        assertEquals(0.5, amount.toDouble(), 0.0)
    }
}
