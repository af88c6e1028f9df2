/*
 * Opens the fiat currency list against the server that OtcStand.start brings up, waits for its
 * rows, taps the first, and checks that its symbol becomes the trade's quote currency and that the
 * screen closes.
 */
package com.caltezo.otc

import android.support.v7.widget.RecyclerView
import com.caltezo.core.net.NetTestSupport
import com.caltezo.okex.AppSession
import com.caltezo.otc.c2c.common.C2CTradeConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LegalListTest {
    /**
     * Before each test, the rule starts the app with a logged-in user through OtcStand.start.
     */
    @get:Rule val app = AppSession(OtcStand::start)

    @Test
    fun theFiatCurrenciesOfTheServerArePickedFromTheList() {
        val activity = Robolectric.buildActivity(OtcLegalListActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rcv_list)
        // The rows come from the server asynchronously, so the test polls until the first one is
        // in the list.
        assertTrue(NetTestSupport.await { list.childCount > 0 })
        val row = list.getChildAt(0)
        val label = row.findViewById<android.widget.TextView>(R.id.tv_legal_symbol).text.toString()
        row.performClick()
        // Both sides are lowercased, so the symbol only has to match in its letters, not in its
        // case.
        assertEquals(label.lowercase(), C2CTradeConfig.legalQuoteCurrency.lowercase())
        assertTrue(activity.isFinishing)
    }
}
