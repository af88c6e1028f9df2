package com.caltezo.okex.ui.home

import android.app.Fragment
import android.os.Looper
import android.support.v4.view.ViewPager
import android.view.ViewGroup
import com.caltezo.core.widget.convenientbanner.ConvenientBanner
import com.caltezo.okex.ui.WebActivity
import com.caltezo.okex.ui.home.base.HomeActionActivity
import com.caltezo.okex.ui.home.pricelimit.HomePagerAdapter
import com.caltezo.okex.ui.home.ui.FlashNewsFragment
import com.caltezo.okex.ui.market.kline.ui.ChartActivity
import com.caltezo.okex.ui.mine.login.RegisterActivity
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.core.base.TestScreenActivity
import com.caltezo.core.net.NetTestSupport
import com.caltezo.okex.AppSession
import com.caltezo.okex.R
import com.caltezo.okex.config.HomeFeatures
import com.caltezo.okex.config.OkexConfig
import com.caltezo.okex.config.createHomeFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeScreensTest {
    @get:Rule val app = AppSession()
    private val host = Robolectric.buildActivity(TestScreenActivity::class.java)

    @After
    fun tearDown() {
        OkexConfig.put("FEATURE_ALT_HOME", false)
        runCatching { host.pause().stop().destroy() }
    }

    /** The home tab as the main screen makes it, shown and made visible. */
    private fun showHome(): Fragment {
        val activity = host.setup().get()
        val home = HomeFeatures.createHomeFragment()
        activity.fragmentManager.beginTransaction().add(android.R.id.content, home).commit()
        activity.fragmentManager.executePendingTransactions()
        home.userVisibleHint = true
        return home
    }

    private fun Fragment.text(id: Int) = view!!.findViewById<TextView>(id)?.text?.toString() ?: ""

    /** Logged in, the classic home shows the account's asset cards and the BTC total; the eye masks the total and is remembered. */
    @Test
    fun classicHomeShowsAssetTotals() {
        val home = showHome()
        assertTrue(home is HomeFragment)
        val cards = home.view!!.findViewById<RecyclerView>(R.id.rv_recycler)
        assertTrue(NetTestSupport.await { home.text(R.id.total_assets_btc).replace(",", "").toDoubleOrNull() ?: 0.0 > 0 })
        assertTrue(cards.adapter!!.itemCount >= 3)

        home.view!!.findViewById<View>(R.id.iv_asset_eyes).performClick()
        assertEquals("**********", home.text(R.id.total_assets_btc))
        assertEquals(false, com.caltezo.core.util.SPUtils.getBoolean("home_asset_eyes", true))
    }

    /** Logged out, the classic home offers login/register and shows the wallet banner instead of asset cards. */
    @Test
    fun classicHomeLoggedOut() {
        AccountManager.getInstance().logout()
        val home = showHome()
        assertEquals(View.VISIBLE, home.view!!.findViewById<View>(R.id.tv_login_register).visibility)
        val cards = home.view!!.findViewById<RecyclerView>(R.id.rv_recycler)
        assertTrue(NetTestSupport.await { cards.adapter!!.itemCount >= 1 })
    }

    /** With the alternative home switched on, the broker home shows the wallet and spot totals of the logged-in account. */
    @Test
    fun brokerHomeShowsWalletAndSpotTotals() {
        OkexConfig.put("FEATURE_ALT_HOME", true)
        val home = showHome()
        assertTrue(home is OpenEXHomeFragment)
        assertTrue(NetTestSupport.await { home.text(R.id.tv_coin_total_assets).isNotEmpty() && home.text(R.id.tv_coin_wallet).isNotEmpty() })
        assertTrue(home.text(R.id.tv_coin_spot).isNotEmpty())
    }

    /** The classic home lists the flash news (a row opens its page); the sentiment vote counts once and moves the long/short split. */
    @Test
    fun flashNewsAndSentimentVote() {
        val home = showHome()
        val news = (home.childFragmentManager.findFragmentById(R.id.flash_news_fragment) as FlashNewsFragment).view!!
        val list = news.findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(NetTestSupport.await { list.adapter!!.itemCount == 2 && list.findViewHolderForAdapterPosition(0) != null })
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val page = shadowOf(home.activity).nextStartedActivity
        assertEquals(WebActivity::class.java.name, page.component!!.className)
        assertEquals("https://news.example/1", page.getStringExtra("url"))

        news.findViewById<View>(R.id.text_long).performClick()
        assertTrue(NetTestSupport.await { news.findViewById<TextView>(R.id.percent_long).text.toString() == "100%" })
        assertEquals("0%", news.findViewById<TextView>(R.id.percent_short).text.toString())
        news.findViewById<View>(R.id.text_short).performClick()
        assertEquals(home.getString(R.string.only_one_click_everyday), ShadowToast.getTextOfLatestToast())
    }

    /** Tapping the carousel opens the carousel page with every carousel; a card opens its link. */
    @Test
    fun carouselPage() {
        val home = showHome()
        val banner = home.view!!.findViewById<ConvenientBanner<*>>(R.id.cb_banner)
        val pages = banner.getChildAt(0) as ViewGroup
        assertTrue(NetTestSupport.await { banner.visibility == View.VISIBLE && pages.childCount > 0 })
        pages.getChildAt(0).performClick()
        val page = Robolectric.buildActivity(HomeActionActivity::class.java, shadowOf(home.activity).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(2, page.adapter.itemCount)
        page.recycler.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("https://news.example/fees", shadowOf(page).nextStartedActivity.getStringExtra("url"))
    }

    /** Left idle past the usage report's five minutes, the home keeps running: at the interval the report goes, the reporter does not post itself again with no delay. */
    @Test
    fun homeLeftIdlePastTheReportInterval() {
        showHome()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6))
        assertTrue(ShadowLog.getLogsForTag("DataReporter").none { it.msg == "postDelayed() time:0" })
    }

    /** After sign-up the home offers the new-account guide; "new" leads to the fiat beginner steps, where verification is still to do. */
    @Test
    fun newAccountGuideLeadsToFiatSteps() {
        RegisterActivity.monitoring = true
        val home = showHome()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_new).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.button).performClick()
        val guide = Robolectric.buildActivity(LegalGuideActivity::class.java, shadowOf(home.activity).nextStartedActivity).setup().get()
        val status = guide.findViewById<TextView>(R.id.tv_step1_status)
        assertTrue(NetTestSupport.await { status.text.toString() == guide.getString(R.string.status_unfinished) })
        assertEquals(View.VISIBLE, guide.findViewById<View>(R.id.button_step1).visibility)
    }

    /** The ticker pages under the home: index tickers (with their day's change), new listings and 24 h gainers (by the day's change) list the server's rows; a listing opens its chart. */
    @Test
    fun tickerPages() {
        val home = showHome()
        val pager = home.view!!.findViewById<ViewPager>(R.id.vp_pager)
        fun rows(page: Int): RecyclerView {
            pager.currentItem = page
            shadowOf(Looper.getMainLooper()).idle()
            return (pager.adapter as HomePagerAdapter).currentPrimaryItem.view!!.findViewById(R.id.recycler)
        }
        val index = rows(0)
        assertTrue(NetTestSupport.await { index.adapter!!.itemCount == 3 && index.findViewHolderForAdapterPosition(2) != null })
        // each index's day change, from its open and last: BTC +1.22%, ETH -0.77%, LTC +1.10%
        val changes = (0..2).map { index.findViewHolderForAdapterPosition(it)!!.itemView }
                .associate { it.findViewById<TextView>(R.id.tv_name_1).text.toString() to it.findViewById<TextView>(R.id.tv_limit).text.toString() }
        assertEquals(mapOf("BTC" to "+1.22%", "ETH" to "-0.77%", "LTC" to "+1.10%"), changes)
        val listings = rows(1)
        assertTrue(NetTestSupport.await { listings.adapter!!.itemCount == 4 && listings.findViewHolderForAdapterPosition(0) != null })
        val gainers = rows(2)
        assertTrue(NetTestSupport.await { gainers.adapter!!.itemCount == 4 && gainers.findViewHolderForAdapterPosition(3) != null })
        // gainers by the day's change, largest rise first: ETH/USDT +1.89%, BTC/USDT +1.57%, ETH/BTC +0.47%, LTC/BTC -1.20%
        val names = (0..3).map { gainers.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tv_currency_name).text.toString() }
        assertEquals(listOf("ETH", "BTC", "ETH", "LTC"), names)
        rows(1).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(NetTestSupport.await { shadowOf(home.activity).peekNextStartedActivity() != null })
        assertEquals(ChartActivity::class.java.name, shadowOf(home.activity).nextStartedActivity.component!!.className)
    }
}
