/*
 * Builds the spot page through SpotPage and checks that it starts on btc_usdt. It then opens the
 * pair popup from the title, clicks the USDT market row and then the eth_usdt row, and waits for
 * the presenter to switch. The rows are built and bound through SpotPage.row from the inner
 * adapters, so the clicks go to freshly bound item views and not to children laid out on screen.
 */
package com.caltezo.okex.ui.spot

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.caltezo.core.base.TestScreenActivity
import com.caltezo.core.net.NetTestSupport
import com.caltezo.okex.AppSession
import com.caltezo.okex.R
import com.caltezo.okex.ui.spot.buysell.BuySellPresenter
import com.caltezo.okex.ui.spot.buysell.view.adapter.CoinPairAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The pair title opens the pair list; picking a pair there switches the page to it. */
@RunWith(RobolectricTestRunner::class)
class SpotPairSwitcherTest {
    @get:Rule val app = AppSession()
    /**
     * SpotPage runs setup on it, and tearDown pauses, stops and destroys it.
     */
    private val host = Robolectric.buildActivity(TestScreenActivity::class.java)

    @After
    fun tearDown() {
        host.pause().stop().destroy()
    }

    @Test
    fun pickingAPairSwitchesThePage() {
        val page = SpotPage(host)
        val presenter = page.fragment.mPresenter as BuySellPresenter
        assertEquals("btc_usdt", presenter.currentCoin!!.symbol)
        page.fragment.view!!.findViewById<View>(R.id.tv_type).performClick()
        // The pair list lives in a popup, so it is found through the application's latest popup
        // window rather than the fragment's views.
        val content = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        // the USDT market on the left, then its ETH/USDT pair on the right
        val markets = content.findViewById<RecyclerView>(R.id.mrv_coin_title)
        (0 until SpotPage.inner(markets).itemCount).map { SpotPage.row(markets, it) }
                .first { it.findViewById<TextView>(R.id.tv_title).text.toString() == "USDT" }.performClick()
        val list = content.findViewById<RecyclerView>(R.id.mrv_coin_pair_list)
        val adapter = SpotPage.inner(list) as CoinPairAdapter
        // The pair list fills after the market is picked, so the test waits; items with a null
        // coinPair never match.
        assertTrue(NetTestSupport.await { adapter.getItems().any { it.coinPair?.symbol == "eth_usdt" } })
        // The index comes from the same item list, so it points at the eth_usdt row of the inner
        // adapter.
        SpotPage.row(list, adapter.getItems().indexOfFirst { it.coinPair?.symbol == "eth_usdt" }).performClick()
        // The switch is checked on the presenter, which updates after the click is handled.
        assertTrue(NetTestSupport.await { presenter.currentCoin?.symbol == "eth_usdt" })
    }
}
