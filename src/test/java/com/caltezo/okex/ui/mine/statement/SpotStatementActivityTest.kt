package com.caltezo.okex.ui.mine.statement

import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.caltezo.core.net.NetTestSupport
import com.caltezo.okex.R
import com.caltezo.okex.ui.mine.MineStand
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class SpotStatementActivityTest {
    @get:Rule val stand = MineStand()

    @Test
    fun theWalletStatementListsTheDeposit() {
        stand.signUp()
        stand.server.deposit("ann@example.org", "btc", BigDecimal("0.5"))
        val controller = Robolectric.buildActivity(SpotStatementActivity::class.java)
        controller.get().statementType = 1
        val activity = controller.setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.mrv_statement)
        assertTrue(NetTestSupport.await {
            (0 until list.childCount).any { list.getChildAt(it).findViewById<TextView>(R.id.change)?.text?.contains("0.5") == true }
        })
    }
}
