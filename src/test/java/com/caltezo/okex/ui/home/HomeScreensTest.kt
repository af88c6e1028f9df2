package com.caltezo.okex.ui.home

import com.caltezo.biz.net.WsService2
import com.caltezo.core.net.ws.v2.WsV2Client
import com.caltezo.requests.ServiceManager
import org.robolectric.RuntimeEnvironment
import android.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.core.base.TestScreenActivity
import com.caltezo.core.net.NetTestSupport
import com.caltezo.exchange.stub.ExchangeServer
import com.caltezo.okex.R
import com.caltezo.okex.config.HomeFeatures
import com.caltezo.okex.config.OkexConfig
import com.caltezo.okex.config.createHomeFragment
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
class HomeScreensTest {
    private lateinit var server: ExchangeServer
    private val host = Robolectric.buildActivity(TestScreenActivity::class.java)

    @Before
    fun setUp() {
        server = SpotTestSupport.start()
    }

    @After
    fun tearDown() {
        OkexConfig.put("FEATURE_ALT_HOME", false)
        SpotTestSupport.stop(server)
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
        // the v2 socket the app's session manager rebuilds on logout
        ServiceManager.registerWsRequest(server.wsV2Url, WsV2Client(RuntimeEnvironment.getApplication(), server.wsV2Url))
        ServiceManager.registerWsServiceName(WsService2::class.java, server.wsV2Url)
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
}
