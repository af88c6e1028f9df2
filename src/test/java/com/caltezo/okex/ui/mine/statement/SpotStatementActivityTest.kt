/*
 * Checks the statement screen against a user signed up through the MineStand rule. The first test
 * credits a 0.5 BTC deposit on the server and opens the wallet statement (statementType 1). It
 * then waits for a row that shows that change. The second fills a limit buy of 0.1 BTC at 7000 and
 * opens the spot statement. It expects exactly two rows, one per currency, with their changes,
 * balances after the fill and fee.
 */
package com.caltezo.okex.ui.mine.statement

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.caltezo.core.net.NetTestSupport
import com.caltezo.okex.R
import com.caltezo.okex.ui.mine.MineStand
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.caltezo.biz.bean.spot.order.LimitOrderBean
import com.caltezo.biz.net.SpotApiService
import com.caltezo.requests.ServiceManager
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
        // This is set before setup() so the activity loads the wallet statement and not the
        // default one.
        controller.get().statementType = 1
        val activity = controller.setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.mrv_statement)
        // Only rows already laid out are counted. The ?. skips children that have no change view.
        assertTrue(NetTestSupport.await {
            (0 until list.childCount).any { list.getChildAt(it).findViewById<TextView>(R.id.change)?.text?.contains("0.5") == true }
        })
    }

    @Test
    fun theSpotStatementListsAFillsTwoSidesWithTheirBalances() {
        stand.signUp()
        val spot = ServiceManager.getService(SpotApiService::class.java)
        // 0.1 BTC at 7000 costs 700 USDT.
        stand.call(spot.sendLimitOrder(LimitOrderBean.Req(1, "1", 7000.0, 0.1, 0, "", "btc_usdt"))) // above the last price: fills
        val activity = Robolectric.buildActivity(SpotStatementActivity::class.java).setup().get() // statementType 0: spot
        val list = activity.findViewById<RecyclerView>(R.id.mrv_statement)
        // Only children that have a change view count as statement rows.
        fun rows() = (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<TextView>(R.id.change) != null }
        fun value(row: View, id: Int) = row.findViewById<TextView>(id).text.toString().substringAfterLast(' ').toDouble()
        assertTrue(NetTestSupport.await { rows().size == 2 })
        // the btc bought and the usdt paid, each with its balance after (1 btc and 10000 usdt at sign-up) and no fee
        val (btc, usdt) = rows().partition { value(it, R.id.change) > 0 }.let { it.first.single() to it.second.single() }
        assertEquals("buy", btc.findViewById<TextView>(R.id.type).text.toString())
        assertEquals(0.1, value(btc, R.id.change), 1e-9)
        // 1 BTC at sign-up plus 0.1 bought gives 1.1.
        assertEquals(1.1, value(btc, R.id.balance), 1e-9)
        assertEquals(-700.0, value(usdt, R.id.change), 1e-9)
        // 10000 USDT minus the 700 paid leaves 9300.
        assertEquals(9300.0, value(usdt, R.id.balance), 1e-9)
        // A delta of 0.0 requires the fee to read exactly zero.
        assertEquals(0.0, value(btc, R.id.fees), 0.0)
    }
}
