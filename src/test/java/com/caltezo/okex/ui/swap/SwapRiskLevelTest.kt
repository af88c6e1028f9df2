/*
 * Opens the position-tier screen against the exchange server that SwapTestSupport.start brings up
 * with a logged-in account and the contract selected, waits for its tier list to bind, and checks
 * every column of the four tiers and the long-leverage line.
 */
package com.caltezo.okex.ui.swap

import android.support.v7.widget.RecyclerView
import com.caltezo.core.net.NetTestSupport
import com.caltezo.okex.AppSession
import com.caltezo.okex.R
import com.caltezo.okex.ui.swap.SwapTestSupport.laidOut
import com.caltezo.okex.ui.swap.SwapTestSupport.texts
import com.caltezo.okex.ui.swap.menu.positionsLevel.FuturesRiskLevelActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The position-tier screen: the contract's tier table and the user's maximum leverage. */
@RunWith(RobolectricTestRunner::class)
class SwapRiskLevelTest {
    @get:Rule val app = AppSession(SwapTestSupport::start)

    @Test
    fun showsTheTiersAndTheUsersLeverage() {
        val activity = Robolectric.buildActivity(FuturesRiskLevelActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view_risk_level)
        // laidOut gives the list 6000 pixels so that all four rows can be bound; the wait ends
        // only when exactly four tier numbers show, so the reads below see the full list and not a
        // partial one.
        assertTrue(NetTestSupport.await { texts(laidOut(list, 6000), R.id.level_risklevel).size == 4 })
        assertEquals(listOf("1", "2", "3", "4"), texts(list, R.id.level_risklevel))
        assertEquals(listOf("0-10000", "10000-20000", "20000-30000", "30000-40000"), texts(list, R.id.position_amount_risklevel))
        assertEquals(listOf("0.50%", "1.00%", "1.50%", "2.00%"), texts(list, R.id.marginRate_risklevel))
        // The leverage line shows once, built from the screen's string with 100 as the user's
        // maximum.
        assertEquals(listOf(activity.getString(R.string.swap_risk_level_leverage_can_open_long, "100")), texts(list, R.id.leverage_long_risklevel))
    }
}
