/*
 * Exercises the main screen against a local exchange server. Each test builds MainActivity,
 * switches tabs through its bottom navigation, and checks one thing: the fragment that becomes
 * current, whether the gesture lock fragment hides, whether the EU terms prompt appears, or how
 * the futures tab builds its tabs. The @Before and @After methods bracket every test, so login
 * state, the EU setting and the server do not leak into the next one.
 */
package com.caltezo.okex.ui

import android.os.Looper
import com.caltezo.biz.bean.common.LoginBean
import com.caltezo.biz.bean.common.LoginResp
import com.caltezo.biz.common.IntHolder
import com.caltezo.biz.config.set
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.core.util.SPUtils
import com.caltezo.exchange.stub.ExchangeServer
import com.caltezo.okex.AppModules
import com.caltezo.okex.R
import com.caltezo.okex.ui.futures.page.FuturesPageFragment
import com.caltezo.okex.ui.home.HomeFragment
import com.caltezo.okex.ui.market.MarketContinerFragment
import com.caltezo.okex.ui.mine.agreements.AgreementRepository
import com.caltezo.okex.ui.mine.agreements.AgreementsPromptFragment
import com.caltezo.okex.ui.spot.SpotFragment
import com.caltezo.okex.wiget.patternlockview.utils.GestureLockManager
import com.caltezo.otc.c2c.trade.C2CTradeFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import com.caltezo.core.net.NetTestSupport
import com.caltezo.okex.application.OKexTinkerApp

@RunWith(RobolectricTestRunner::class)
@Config(application = OKexTinkerApp::class)
class MainActivityTest {

    /**
     * Started fresh in start() and stopped in stop(), once per test.
     */
    private lateinit var server: ExchangeServer

    @Before
    fun start() {
        AppModules.hostNetwork()
        server = AppModules.startServer()
        // IntHolder is process-wide state that WelcomeActivityTest also writes, so it is reset
        // here to give every test the same start.
        IntHolder.value = 0
    }

    @After
    fun stop() {
        // The EU flag goes back to false here because the agreements test turns it on.
        AccountManager.getInstance().logout()
        "KEY_SUPPORT_EU_PROTOCOL_URL".set(false)
        // a slow shutdown of the server's worker threads (the sockets the login opened) is no test failure
        try { server.stop() } catch (e: java.io.IOException) {}
    }

    private fun main(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Setting selectedItemId fires the navigation listener; idling the main looper then runs
     * whatever the switch posted, so the caller sees the settled page.
     */
    private fun MainActivity.select(id: Int) {
        btmNavi.selectedItemId = id
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Logs in locally through AccountManager with a stub token and an empty user info.
     */
    private fun login() = AccountManager.getInstance().login("sam@example.org", LoginBean.LoginResp().apply { token = "token" }, LoginResp.UserInfo())

    @Test
    fun eachTabShowsItsScreen() {
        login() // with the shipped dynamic exchange a logged-out user stays on the home tab
        val main = main()
        val screens = listOf(HomeFragment::class.java, MarketContinerFragment::class.java, C2CTradeFragment::class.java,
                SpotFragment::class.java, FuturesPageFragment::class.java)
        // The five expected screens pair with the menu items by index, so a reordered menu fails
        // here.
        assertEquals(screens.size, main.menuItems.size)
        main.menuItems.forEachIndexed { i, item ->
            main.select(item.itemId)
            assertSame(screens[i], main.adapter.currentPrimaryItem.javaClass)
        }
    }

    @Test
    fun theGestureLockCoversTheTradingTabsOnceItIsDue() {
        login()
        // A saved pattern plus a due verification makes the lock fragment cover trading tabs: the
        // spot tab then shows it and the market tab hides it.
        GestureLockManager.savePassword("1235789")
        GestureLockManager.setVerifyDue(true)
        val main = main()
        val lock = main.fragmentManager.findFragmentById(R.id.fl_gesture)
        main.select(R.id.menu_item_spot)
        assertFalse(lock.isHidden)
        main.select(R.id.menu_item_market)
        assertTrue(lock.isHidden)
    }

    @Test
    fun aLoggedInUserWhoHasNotAgreedToTheEuTermsIsPrompted() {
        "KEY_SUPPORT_EU_PROTOCOL_URL".set(true)
        login()
        // A stored 0 under this user's EU agreement key marks the terms as not yet agreed for the
        // account.
        SPUtils.put("sam@example.org#EU_AGREEMENT", 0)
        AgreementRepository.agreed = true
        val main = main()
        // The prompt is added after setup, so the looper is idled before it is looked up by its
        // class-name tag.
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(main.fragmentManager.findFragmentByTag(AgreementsPromptFragment::class.java.name))
    }

    /** The futures tab asks the configured host whether to offer swaps and builds its delivery and swap tabs from the answer, with no network error shown. */
    @Test
    fun theFuturesTabBuildsItsTabsFromTheSwapSwitch() {
        AppModules.signUpAndLogIn()
        val main = main()
        main.select(R.id.menu_item_futures)
        val page = main.adapter.currentPrimaryItem as FuturesPageFragment
        // await is needed because the tab count changes only once the server's answer has arrived.
        assertTrue(NetTestSupport.await { page.tab_type.tabCount == 2 })
        assertNull(ShadowToast.getTextOfLatestToast())
    }
}
