package com.caltezo.okex.ui.spot

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.caltezo.biz.bean.spot.MarginLoanReq
import com.caltezo.biz.bean.spot.OpenMarginReq
import com.caltezo.biz.bean.spot.order.OrderHistoryBean
import com.caltezo.biz.net.SpotApiService
import com.caltezo.core.base.TestScreenActivity
import com.caltezo.core.net.NetTestSupport
import com.caltezo.okex.AppModules
import com.caltezo.okex.AppSession
import com.caltezo.okex.R
import com.caltezo.okex.ui.mine.asset.account.spot.LeverageAssetsActivity
import com.caltezo.okex.ui.spot.buysell.BuySellFragment
import com.caltezo.okex.ui.spot.buysell.BuySellPresenter
import com.caltezo.okex.ui.spot.margin.OpenMarginActivity
import com.caltezo.requests.ServiceManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The spot tab: the spot page first, a limit buy placed from it on a phone's screen; the margin tab opens the margin page once the account is open, and the opening screen before; the margin page's loan limit and borrow link. */
@RunWith(RobolectricTestRunner::class)
class SpotTabTest {
    @get:Rule val app = AppSession()
    private val host = Robolectric.buildActivity(TestScreenActivity::class.java)

    @After
    fun tearDown() {
        host.pause().stop().destroy()
    }

    private fun page(fragment: SpotFragment, index: Int) =
            fragment.childFragmentManager.fragments.filterIsInstance<BuySellFragment>().firstOrNull { it.tradeType == "${index + 1}" }

    private fun spotTab(): SpotFragment {
        val fragment = SpotFragment()
        host.setup().get().fragmentManager.beginTransaction().add(android.R.id.content, fragment).commit()
        host.get().fragmentManager.executePendingTransactions()
        fragment.userVisibleHint = true
        return fragment
    }

    @Test
    fun marginTabOpensTheMarginPageOnceTheAccountIsOpen() {
        val fragment = spotTab()
        val activity = host.get()
        assertEquals(2, fragment.vp_spot.adapter!!.count)
        assertEquals(activity.getString(R.string.spot_normal), fragment.tabs[0])
        assertTrue(NetTestSupport.await { (page(fragment, 0)?.mPresenter as? BuySellPresenter)?.currentCoin != null })

        val marginTab = fragment.tab_type.getTabAt(1)!!.customView!!
        marginTab.performClick()
        assertTrue(NetTestSupport.await { shadowOf(activity).peekNextStartedActivity() != null })
        assertEquals(OpenMarginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(0, fragment.vp_spot.currentItem)

        AppModules.call(ServiceManager.getService(SpotApiService::class.java).openUserMarginStatus(OpenMarginReq()))
        marginTab.performClick()
        assertTrue(NetTestSupport.await { fragment.vp_spot.currentItem == 1 })
        val margin = page(fragment, 1)!!
        margin.userVisibleHint = true
        assertTrue(NetTestSupport.await { (margin.mPresenter as BuySellPresenter).currentCoin?.symbol in setOf("btc_usdt", "eth_usdt") })
        assertEquals("2", (margin.mPresenter as BuySellPresenter).marketType)
    }

    /** On a phone's screen the spot tab's order page stands under its tabs: a limit buy is placed by tapping the price and amount inputs and the buy button, each laid out inside the window. */
    @Test
    @Config(qualifiers = "w360dp-h760dp-xhdpi")
    fun aLimitBuyIsPlacedFromTheSpotTabOnAPhone() {
        val tab = spotTab()
        assertTrue(NetTestSupport.await { (page(tab, 0)?.mPresenter as? BuySellPresenter)?.currentCoin != null })
        val page = SpotPage(page(tab, 0)!!)
        val window = host.get().window.decorView
        fun onScreen(v: View) {
            val at = IntArray(2).also { v.getLocationInWindow(it) }
            assertTrue("${v.resources.getResourceEntryName(v.id)} ${v.width}x${v.height} at ${at[0]},${at[1]}", v.isShown && v.width > 0 && v.height > 0
                    && at[0] >= 0 && at[1] >= 0 && at[0] + v.width <= window.width && at[1] + v.height <= window.height)
        }
        onScreen(page.input(R.id.input_price).apply { performClick() })
        page.type(R.id.input_price, "6000")
        onScreen(page.input(R.id.input_number).apply { performClick() })
        page.type(R.id.input_number, "0.5")
        onScreen(page.header.findViewById(R.id.tv_confirm))
        page.confirm()
        val spot = ServiceManager.getService(SpotApiService::class.java)
        val open = { AppModules.call(spot.loadUnSettlement(OrderHistoryBean.Req(1, "btc_usdt", "1"))).data.orders.orEmpty() }
        assertTrue(NetTestSupport.await { open().size == 1 })
        assertEquals(listOf(1.0, 6000.0, 0.5), open()[0].let { listOf(it.side.toDouble(), it.price.toDouble(), it.size.toDouble()) })
    }

    /** A pair in continuous trading (no call auction in the seed) shows its index line, no auction countdown or prompt. */
    @Test
    fun spotPageShowsNoAuctionForAPairInContinuousTrading() {
        val page = SpotPage(host).fragment.view!!
        val info = page.findViewById<View>(R.id.buy_sell_goods_info)
        // the prompt goes once the pair's auction state has come
        assertTrue(NetTestSupport.await { !page.findViewById<View>(R.id.tv_auction_prompt).isShown })
        assertTrue(info.findViewById<View>(R.id.rl_index_info).isShown && !info.findViewById<View>(R.id.rl_auction_info).isShown)
    }

    /** The margin page shows what the margin account may still borrow; its borrow link opens the pair's margin account. */
    @Test
    fun marginPageShowsTheLoanLimitAndLeadsToBorrowing() {
        val spot = ServiceManager.getService(SpotApiService::class.java)
        AppModules.call(spot.openUserMarginStatus(OpenMarginReq()))
        // 100 usdt borrowed into the btc_usdt margin account, as the loan screen asks for it
        AppModules.call(spot.marginAccountsLoan(MarginLoanReq().apply { productId = 1; currencyId = 7; amount = "100" }))
        val page = SpotPage(host, "2")
        assertEquals("btc_usdt", (page.fragment.mPresenter as BuySellPresenter).currentCoin!!.symbol)
        val loan = page.fragment.view!!.findViewById<TextView>(R.id.tv_loan)
        assertTrue(NetTestSupport.await { loan.text.isNotEmpty() })
        assertEquals(200.0, loan.text.toString().toDouble(), 1e-9)
        page.fragment.view!!.findViewById<View>(R.id.tv_go_borrow).performClick()
        assertEquals(LeverageAssetsActivity::class.java.name, shadowOf(host.get()).nextStartedActivity.component!!.className)
    }

    /** The pair's day change that the page shows first stays while the feed ticks (the pair trades continuously, no call auction resets it). */
    @Test
    fun thePairsChangeStaysAsTheFeedTicks() {
        val page = SpotPage(host)
        val rise = page.fragment.view!!.findViewById<View>(R.id.buy_sell_goods_info).findViewById<TextView>(R.id.tv_rise)
        assertTrue(NetTestSupport.await { rise.text.toString() == "+1.57%" })
        repeat(25) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals("+1.57%", rise.text.toString())
        }
    }
}
