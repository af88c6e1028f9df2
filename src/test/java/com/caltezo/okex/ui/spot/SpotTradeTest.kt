package com.caltezo.okex.ui.spot

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.caltezo.biz.bean.spot.order.LimitOrderBean
import com.caltezo.biz.bean.spot.order.OrderHistoryBean
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.SpotApiService
import com.caltezo.core.base.TestScreenActivity
import com.caltezo.core.net.NetTestSupport
import com.caltezo.core.widget.inputview.EyePassView
import com.caltezo.okex.AppModules
import com.caltezo.okex.AppSession
import com.caltezo.okex.R
import com.caltezo.okex.ui.futures.FuturesTestSupport
import com.caltezo.okex.ui.futures.trade.FuturesTradeFragment
import com.caltezo.okex.ui.mine.login.LoginActivity
import com.caltezo.okex.ui.spot.buysell.BuySellPresenter
import com.caltezo.okex.ui.spot.buysell.strategy.LimitOrderStrategy
import com.caltezo.okex.ui.spot.buysell.strategy.MarketOrderPanel
import com.caltezo.requests.ServiceManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The spot page: limit orders placed from the panel rest in the open orders under it until cancelled there; a market buy fills at the last price; a set trade password is asked for; a limit order is confirmed first, also once the futures tab was opened. */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // aNewAccount… first: the app reads the futures settings once a process, and the other tests' orders read them
class SpotTradeTest {
    @get:Rule val app = AppSession()
    private val host = Robolectric.buildActivity(TestScreenActivity::class.java)
    private val spot get() = ServiceManager.getService(SpotApiService::class.java)

    @After
    fun tearDown() {
        host.pause().stop().destroy()
    }

    private fun openOrders() = AppModules.call(spot.loadUnSettlement(OrderHistoryBean.Req(1, "btc_usdt", "1"))).data.orders.orEmpty()

    private fun available(currency: String) = AppModules.call(spot.loadBalance(currency)).data.available.toDouble()

    @Test
    fun limitOrdersAreListedUnderThePanelAndCancelled() {
        val page = SpotPage(host)
        assertTrue(page.panel is LimitOrderStrategy)
        for ((i, price) in listOf("6000", "5900").withIndex()) {
            page.type(R.id.input_price, price)
            page.type(R.id.input_number, "0.5")
            page.confirm()
            assertTrue(ShadowToast.getTextOfLatestToast() ?: "no toast", NetTestSupport.await { openOrders().size == i + 1 })
        }
        val order = openOrders()[1]
        assertEquals(listOf(1.0, 6000.0, 0.5), listOf(order.side.toDouble(), order.price.toDouble(), order.size.toDouble()))
        // the open orders under the panel list both, the newest first
        val list = page.fragment.view!!.findViewById<RecyclerView>(R.id.mrv_buy_sell)
        val cancelAll = page.header.findViewById<View>(R.id.tv_cancel_all)
        assertTrue(NetTestSupport.await { page.fragment.adapter.itemCount == 2 && cancelAll.visibility == View.VISIBLE })
        assertEquals(5900.0, SpotPage.row(list, 0).findViewById<TextView>(R.id.tv_price).text.toString().toDouble(), 0.0)
        // a row's cancel cancels its order once confirmed
        SpotPage.row(list, 0).findViewById<View>(R.id.tv_order_cancel).performClick()
        page.positive()
        assertTrue(NetTestSupport.await { openOrders().size == 1 && page.fragment.adapter.itemCount == 1 })
        assertEquals(6000.0, SpotPage.row(list, 0).findViewById<TextView>(R.id.tv_price).text.toString().toDouble(), 0.0)
        // cancel all, above the list, cancels the rest and hides itself
        cancelAll.performClick()
        page.positive()
        assertTrue(NetTestSupport.await { openOrders().isEmpty() && cancelAll.visibility == View.GONE })
    }

    /** An order that comes in while a row's cancel waits for its confirm does not take that row's place: the row's own order is cancelled. */
    @Test
    fun rowsCancelCancelsItsOwnOrderWhenAnOrderComesInBeforeTheConfirm() {
        for (price in listOf(6000.0, 5900.0)) AppModules.call(spot.sendLimitOrder(LimitOrderBean.Req(1, "1", price, 0.5, 0, "", "btc_usdt")))
        val page = SpotPage(host)
        val list = page.fragment.view!!.findViewById<RecyclerView>(R.id.mrv_buy_sell)
        assertTrue(NetTestSupport.await { page.fragment.adapter.itemCount == 2 })
        val row = SpotPage.row(list, 0)
        val picked = row.findViewById<TextView>(R.id.tv_price).text.toString().toDouble()
        row.findViewById<View>(R.id.tv_order_cancel).performClick()
        AppModules.call(spot.sendLimitOrder(LimitOrderBean.Req(1, "1", 5800.0, 0.5, 0, "", "btc_usdt"))) // placed elsewhere
        assertTrue(NetTestSupport.await { page.fragment.adapter.itemCount == 3 })
        page.positive()
        assertTrue(NetTestSupport.await { openOrders().size == 2 })
        assertEquals(setOf(6000.0, 5900.0, 5800.0) - picked, openOrders().map { it.price.toDouble() }.toSet())
    }

    @Test
    fun marketBuySpendsTheQuoteAmountAtTheLastPrice() {
        val page = SpotPage(host)
        assertTrue(page.pick(1) is MarketOrderPanel)
        val usdt = available("usdt")
        page.type(R.id.input_market, "650.05")
        page.confirm()
        assertTrue(NetTestSupport.await { available("btc") > 1.0 })
        assertEquals(1.1, available("btc"), 1e-3)
        assertEquals(usdt - 650.05, available("usdt"), 0.1)
    }

    /** A new account that opened the futures tab first is still asked to confirm a limit order, with its price and that price's key and no input field, before it is placed. */
    @Test
    fun aNewAccountThatOpenedFuturesIsAskedToConfirmALimitOrder() {
        FuturesTestSupport.selectContract()
        val futures = FuturesTradeFragment.newInstance()
        FuturesTestSupport.show(futures)
        val root = futures.view!!
        FuturesTestSupport.layout(root) { FuturesTestSupport.findText(root, "10X")?.isShown == true } // the account's futures info has come
        val page = SpotPage(host)
        page.type(R.id.input_price, "6000")
        page.type(R.id.input_number, "0.5")
        page.header.findViewById<View>(R.id.tv_confirm).performClick()
        val ask = ShadowDialog.getLatestDialog()
        assertTrue(ask != null && ask.isShowing && ask.findViewById<TextView>(R.id.tv_price_content).text.startsWith("6000"))
        // the price shows beside its key, and the confirm holds no input of its own
        val shown = ask.window!!.decorView
        assertTrue(FuturesTestSupport.findText(shown, page.fragment.getString(R.string.futures_price_prefix))?.isShown == true)
        assertTrue(SpotPage.all(shown) { it is EditText && it.isShown }.isEmpty())
        page.positive()
        assertTrue(NetTestSupport.await { openOrders().size == 1 })
    }

    /** With a trade password set, an order asks for it: a wrong one is refused and asked again, the right one places the order. */
    @Test
    fun orderAsksForTheTradePasswordUntilItIsRight() {
        AppModules.call(ServiceManager.getService(ApiService::class.java).addTradePwd("tr4de", "tr4de", "tr4de", "", ""))
        val page = SpotPage(host)
        assertTrue(NetTestSupport.await { (page.fragment.mPresenter as BuySellPresenter).checkedOut })
        page.type(R.id.input_price, "6000")
        page.type(R.id.input_number, "0.5")
        page.confirm()
        // the order asks for the password; an empty one is refused
        assertTrue(ShadowDialog.getLatestDialog().isShowing && ShadowDialog.getLatestDialog().findViewById<View>(R.id.et_password) != null)
        page.positive()
        assertTrue(NetTestSupport.await { ShadowToast.getTextOfLatestToast() == "wrong trade password" })
        assertTrue(openOrders().isEmpty() && ShadowDialog.getLatestDialog().isShowing)
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.et_password).setText("tr4de")
        page.positive()
        assertTrue(NetTestSupport.await { openOrders().size == 1 })
    }

    /** Logged out, the panel's button asks to log in and opens the login screen; back from it logged in, the button buys. */
    @Test
    fun loggingInFromThePanelTurnsItsButtonToBuy() {
        AccountManager.getInstance().logout()
        val page = SpotPage(host)
        val button = page.header.tv_confirm
        assertEquals(button.context.getString(R.string.login_register), button.text.toString())
        page.confirm()
        host.pause().stop()
        val controller = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(host.get()).nextStartedActivity)
        controller.get().currentInput = "sam@example.org" // the email tab, as the route's name picks it
        val login = controller.setup().get()
        val form = SpotPage.all(login.findViewById(R.id.view_pager)) { it.findViewById<EditText>(R.id.et_username)?.text?.toString() == "sam@example.org" }.first()
        AppModules.chooseBroker() // the login goes to a broker chosen on the brokers screen
        form.findViewById<EyePassView>(R.id.et_eye_pass).edit.setText("secret1")
        form.findViewById<View>(R.id.btn_login).performClick()
        assertTrue(NetTestSupport.await { login.isFinishing })
        host.restart().start().resume()
        assertTrue(NetTestSupport.await { button.text.toString() == button.context.getString(R.string.buy_symbol, "BTC") })
    }
}
