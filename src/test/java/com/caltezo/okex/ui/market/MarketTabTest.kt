package com.caltezo.okex.ui.market

import android.os.Bundle
import com.caltezo.core.base.TestScreenActivity
import com.caltezo.core.net.NetTestSupport
import com.caltezo.exchange.stub.ExchangeServer
import com.caltezo.okex.R
import com.caltezo.okex.ui.spot.SpotTestSupport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MarketTabTest {
    private lateinit var server: ExchangeServer
    private val host = Robolectric.buildActivity(TestScreenActivity::class.java)

    @Before
    fun setUp() {
        server = SpotTestSupport.start()
    }

    @After
    fun tearDown() {
        host.pause().stop().destroy()
        server.stop()
    }

    /** The market tab loads its quote categories from the server: the favourites tab first, then one tab and page per category. */
    @Test
    fun categoriesBecomeTabsAndPages() {
        val activity = host.setup().get()
        val fragment = MarketFragment().apply { arguments = Bundle().apply { putInt("param_type", 0) } }
        activity.fragmentManager.beginTransaction().add(android.R.id.content, fragment).commit()
        activity.fragmentManager.executePendingTransactions()
        fragment.userVisibleHint = true
        assertTrue(NetTestSupport.await { fragment.tab_indicator.tabCount > 1 })
        assertEquals(activity.getString(R.string.optional), fragment.tab_indicator.getTabAt(0)!!.text.toString())
        assertEquals(fragment.tab_indicator.tabCount, fragment.vp_market.adapter!!.count)
        fragment.tab_indicator.getTabAt(1)!!.select()
        assertEquals(1, fragment.vp_market.currentItem)
        assertTrue(fragment.getCurrentSymbol() != "optional")
    }
}
