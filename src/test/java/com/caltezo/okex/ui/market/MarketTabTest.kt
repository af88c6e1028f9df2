package com.caltezo.okex.ui.market

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.caltezo.core.base.TestScreenActivity
import com.caltezo.core.widget.AppBarView
import com.caltezo.core.net.NetTestSupport
import com.caltezo.okex.AppSession
import com.caltezo.okex.R
import com.caltezo.okex.ui.MainActivity
import com.caltezo.core.util.SPUtils
import com.caltezo.core.base.LazyFragmentPagerAdapter
import com.caltezo.okex.ui.market.quote.QuoteFavorAdapter
import com.caltezo.okex.ui.market.quote.QuoteFragment
import com.caltezo.okex.ui.market.quote.RecommendedAdapter
import com.caltezo.okex.ui.market.quote.TickerAdapter
import com.caltezo.okex.ui.market.kline.ui.ChartActivity
import android.widget.TextView
import com.caltezo.okex.ui.search.SearchActivity
import org.junit.Rule
import org.robolectric.Shadows.shadowOf
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MarketTabTest {
    @get:Rule val app = AppSession()
    private val host = Robolectric.buildActivity(TestScreenActivity::class.java)

    @After
    fun tearDown() {
        runCatching { host.pause().stop().destroy() }
    }

    /** The market tab as the main screen shows it: launcher's main screen, bottom tab "Markets". */
    private fun marketTab(): MarketContinerFragment {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.btmNavi.selectedItemId = R.id.menu_item_market
        return main.adapter.currentPrimaryItem as MarketContinerFragment
    }

    private fun MarketContinerFragment.categories() = (vp_market_type.adapter as LazyFragmentPagerAdapter).currentPrimaryItem as? MarketFragment

    /** The quote categories of the exchange's own market, as the market tab's page shows them. */
    private fun showCategories(): MarketFragment {
        val activity = host.setup().get()
        val fragment = MarketFragment().apply { arguments = Bundle().apply { putInt("param_type", 0) } }
        activity.fragmentManager.beginTransaction().add(android.R.id.content, fragment).commit()
        activity.fragmentManager.executePendingTransactions()
        fragment.userVisibleHint = true
        return fragment
    }

    /** The quote lists of the category pages that exist, in page order. */
    private fun quoteLists(fragment: MarketFragment): List<RecyclerView> {
        val lists = ArrayList<RecyclerView>()
        fun collect(v: View) {
            if (v is RecyclerView && v.id == R.id.recy_quote) lists += v
            if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        collect(fragment.vp_market)
        return lists
    }

    /** The market tab holds one page (the global market is off), the exchange's own quotes; its search opens the spot pair search. */
    @Test
    fun marketTabAndSearch() {
        val activity = host.setup().get()
        val market = MarketContinerFragment()
        activity.fragmentManager.beginTransaction().add(android.R.id.content, market).commit()
        activity.fragmentManager.executePendingTransactions()
        market.userVisibleHint = true
        val pages = market.vp_market_type.adapter as LazyFragmentPagerAdapter
        assertTrue(NetTestSupport.await { pages.currentPrimaryItem is MarketFragment })
        assertEquals(1, pages.count)
        assertEquals(View.VISIBLE, market.appbar.visibility)

        market.btn_search.performClick()
        val search = shadowOf(activity).nextStartedActivity
        assertEquals(SearchActivity::class.java.name, search.component!!.className)
        assertEquals(0, search.getIntExtra("origin", -1))
    }

    /** On the main screen the market tab shows its page: the category tabs and their pages take the room below the bar. */
    @Test
    fun theMainScreensMarketTabShowsItsCategoriesPage() {
        val market = marketTab()
        assertTrue(NetTestSupport.await { market.categories()?.view != null && market.categories()!!.tab_indicator.tabCount > 1 })
        assertTrue(NetTestSupport.await { market.categories()!!.vp_market.height > 0 })
        assertTrue(market.categories()!!.view!!.isShown)
    }

    /** On the main screen the USDT page draws a row per pair under its sort headers. */
    @Test
    fun theMainScreensUsdtPageDrawsItsPairs() {
        val market = marketTab()
        assertTrue(NetTestSupport.await { market.categories()?.view != null && market.categories()!!.tab_indicator.tabCount > 1 })
        val categories = market.categories()!!
        categories.tab_indicator.getTabAt(1)!!.select()
        val usdt = (categories.vp_market.adapter as LazyFragmentPagerAdapter).currentPrimaryItem as QuoteFragment
        assertTrue(NetTestSupport.await { usdt.recy_quote.childCount > 0 })
        assertEquals("BTC  /  USDT", usdt.recy_quote.getChildAt(0).findViewById<TextView>(R.id.tv_name_base).text.toString())
    }

    /** The market tab loads its quote categories from the server: the favourites tab first, then one tab and page per quote coin, each page listing that coin's pairs. */
    @Test
    fun categoriesBecomeTabsAndPages() {
        val fragment = showCategories()
        assertTrue(NetTestSupport.await { fragment.tab_indicator.tabCount > 1 })
        assertEquals(fragment.getString(R.string.optional), fragment.tab_indicator.getTabAt(0)!!.text.toString())
        assertEquals(fragment.tab_indicator.tabCount, fragment.vp_market.adapter!!.count)
        fragment.tab_indicator.getTabAt(1)!!.select()
        assertEquals(1, fragment.vp_market.currentItem)
        assertTrue(fragment.getCurrentSymbol() != "optional")
        // the USDT page lists the stand-in's two pairs quoted in usdt
        val usdt = NetTestSupport.await { quoteLists(fragment).let { it.size > 1 && it[1].adapter?.itemCount == 2 } }
        assertTrue(quoteLists(fragment).map { "${it.adapter?.javaClass?.simpleName}:${it.adapter?.itemCount}" }.toString(), usdt)
    }

    /** With no favourites the favourites tab offers the recommended pairs, all ticked; one untick, "add" makes the rest favourites and the tab lists them from then on. */
    @Test
    fun recommendedPicksBecomeFavourites() {
        val fragment = showCategories()
        assertTrue(NetTestSupport.await { (fragment.vp_market.adapter as? LazyFragmentPagerAdapter)?.currentPrimaryItem is QuoteFragment })
        val favourites = (fragment.vp_market.adapter as LazyFragmentPagerAdapter).currentPrimaryItem as QuoteFragment
        val picks = favourites.recy_quote
        val shown = NetTestSupport.await { picks.adapter is RecommendedAdapter && picks.adapter!!.itemCount == 4 && picks.findViewHolderForAdapterPosition(0) != null }
        assertTrue("${picks.adapter?.javaClass?.simpleName}:${picks.adapter?.itemCount}:${picks.childCount}", shown)
        picks.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(3, (picks.adapter as RecommendedAdapter).getSelectedSymbols().size)

        assertEquals(View.VISIBLE, favourites.tv_add_optional.visibility)
        favourites.tv_add_optional.performClick()
        assertTrue(NetTestSupport.await { picks.adapter is QuoteFavorAdapter && picks.adapter!!.itemCount >= 3 })
        assertEquals(false, SPUtils.getBoolean("is_show_recommended", true))
    }

    /** The futures page lists each coin's contracts and index with their prices and the index's day change; a contract opens its chart. */
    @Test
    fun futuresPageListsContracts() {
        val fragment = showCategories()
        assertTrue(NetTestSupport.await { fragment.tab_indicator.tabCount > 1 })
        val tab = fragment.tab_indicator.getTabAt(fragment.tab_indicator.tabCount - 1)!!
        assertEquals("FUTURES", tab.text.toString())
        tab.select()
        fun futures() = quoteLists(fragment).firstOrNull { it.adapter is TickerAdapter }
        // per coin: its name, its contracts, its index (BTC: three contracts, ETH: two)
        assertTrue(NetTestSupport.await { futures()?.adapter?.itemCount == 9 && futures()!!.findViewHolderForAdapterPosition(1) != null })
        val list = futures()!!
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("BTC " + fragment.getString(R.string.chart_futures_this_week), row.findViewById<TextView>(R.id.tv_name_base).text.toString())
        assertEquals("$6510.3", row.findViewById<TextView>(R.id.tv_price_second).text.toString())
        row.performClick()
        assertTrue(NetTestSupport.await { shadowOf(fragment.activity).peekNextStartedActivity() != null })
        assertEquals(ChartActivity::class.java.name, shadowOf(fragment.activity).nextStartedActivity.component!!.className)
        // the BTC index's day change, from its open and last
        list.scrollToPosition(4)
        assertTrue(NetTestSupport.await { list.findViewHolderForAdapterPosition(4) != null })
        assertEquals("+1.22%", list.findViewHolderForAdapterPosition(4)!!.itemView.findViewById<TextView>(R.id.tv_percentage).text.toString())
    }

    /** A futures contract's row opens its chart titled with the coin, the period and the delivery date. */
    @Test
    fun aFuturesRowOpensItsChartTitledWithCoinPeriodAndDate() {
        val fragment = showCategories()
        assertTrue(NetTestSupport.await { fragment.tab_indicator.tabCount > 1 })
        fragment.tab_indicator.getTabAt(fragment.tab_indicator.tabCount - 1)!!.select()
        fun futures() = quoteLists(fragment).firstOrNull { it.adapter is TickerAdapter }
        assertTrue(NetTestSupport.await { futures()?.adapter?.itemCount == 9 && futures()!!.findViewHolderForAdapterPosition(1) != null })
        futures()!!.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertTrue(NetTestSupport.await { shadowOf(fragment.activity).peekNextStartedActivity() != null })
        val chart = Robolectric.buildActivity(ChartActivity::class.java, shadowOf(fragment.activity).nextStartedActivity).setup()
        try {
            assertEquals("BTC " + chart.get().getString(R.string.chart_futures_this_week) + "1221", chart.get().findViewById<AppBarView>(R.id.v_app_bar).title.toString())
        } finally {
            chart.pause().stop().destroy()
        }
    }
}
