package com.caltezo.okex.ui.market

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.caltezo.biz.net.WsService2
import com.caltezo.core.net.ws.v2.WsV2Client
import com.caltezo.requests.ServiceManager
import org.robolectric.RuntimeEnvironment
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
        // the v2 socket the quote lists subscribe through, where the app's request settings put it
        ServiceManager.registerWsRequest(server.wsV2Url, WsV2Client(RuntimeEnvironment.getApplication(), server.wsV2Url))
        ServiceManager.registerWsServiceName(WsService2::class.java, server.wsV2Url)
    }

    @After
    fun tearDown() {
        host.pause().stop().destroy()
        SpotTestSupport.stop(server)
    }

    /** The market tab loads its quote categories from the server: the favourites tab first, then one tab and page per quote coin, each page listing that coin's pairs. */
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
        // the USDT page lists the stand-in's two pairs quoted in usdt
        val lists = ArrayList<RecyclerView>()
        fun collect(v: View) {
            if (v is RecyclerView && v.id == R.id.recy_quote) lists += v
            if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        assertTrue(NetTestSupport.await { lists.clear(); collect(fragment.vp_market); lists.size > 1 && lists[1].adapter?.itemCount == 2 })
    }
}
