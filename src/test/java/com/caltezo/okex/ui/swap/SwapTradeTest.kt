package com.caltezo.okex.ui.swap

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.swap.settings.SwapViewConfig
import com.caltezo.biz.util.ExchangeRateHelper
import com.caltezo.core.net.NetTestSupport
import com.caltezo.core.util.Formats
import com.caltezo.okex.AppSession
import com.caltezo.okex.R
import com.caltezo.okex.swap.manager.FuturesCoinManager
import com.caltezo.okex.ui.MainActivity
import com.caltezo.okex.ui.futures.page.FuturesPageFragment
import com.caltezo.okex.ui.swap.menu.settings.SwapFuturesSettingsActivity
import com.caltezo.okex.wiget.drawer.DrawerMenuDialog
import com.caltezo.okex.ui.swap.menu.SwapLeverageSettingActivity
import com.caltezo.okex.ui.swap.menu.history.SwapFuturesOrderHistoryActivity
import com.caltezo.okex.ui.swap.SwapTestSupport.laidOut
import com.caltezo.okex.ui.swap.SwapTestSupport.views
import com.caltezo.okex.ui.swap.trade.view.FuturesInputView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The swap sub-pager opens on its trade page; a limit "open long" there places the order, a coin amount going as whole contracts. */
@RunWith(RobolectricTestRunner::class)
class SwapTradeTest {
    @get:Rule val app = AppSession(SwapTestSupport::start)

    @Test
    fun openLongFromTheTradePagePlacesWholeContracts() {
        val (pager, root) = SwapTestSupport.tradePage()
        assertEquals(3, pager.mAdapter.count)
        val unit = FuturesCoinManager.findContract(SwapTestSupport.CONTRACT)!!.unitAmount
        // the price shows in the valuation currency; contracts count in USD: coin * USD price / face value, truncated
        val last = root.findViewById<FuturesInputView>(R.id.input_price).getContent().toDouble() / ExchangeRateHelper.getExchangeRate()
        root.findViewById<FuturesInputView>(R.id.input_number).setText((3.5 * unit / last).toString())
        assertTrue(root.findViewById<View>(R.id.open_long).isEnabled)
        root.findViewById<View>(R.id.open_long).performClick()
        assertTrue(NetTestSupport.await { ShadowToast.getTextOfLatestToast() == pager.getString(R.string.futures_trade_success) })

        val positions = SwapTestSupport.call(SwapTestSupport.service.loadSwapPosition(SwapTestSupport.CONTRACT)).data
        assertEquals(3, positions.first { it.side == 1 }.posQty.toInt())
    }

    /**
     * A price typed last keeps the field's focus through Open long; once the swap settings, opened from the futures tab's
     * drawer, are left, the page's price field shows the last price again and Open long places the order.
     */
    @Test
    fun thePriceComesBackAfterTheSwapSettings() {
        val host = Robolectric.buildActivity(MainActivity::class.java)
        val main = host.setup().get()
        main.btmNavi.selectedItemId = R.id.menu_item_futures
        val futures = main.adapter.currentPrimaryItem as FuturesPageFragment
        assertTrue(NetTestSupport.await { futures.tab_type.tabCount == 2 })
        futures.tab_type.getTabAt(1)!!.select()
        val price = { views(main.window.decorView).filterIsInstance<FuturesInputView>().firstOrNull { it.id == R.id.input_price } }
        assertTrue(NetTestSupport.await { price()?.getContent()?.isNotEmpty() == true })
        val last = price()!!.getContent()
        val root = generateSequence<View>(price()) { it.parent as? View }.first { it.id == R.id.futures_trade_header }
        val openLong = {
            root.findViewById<FuturesInputView>(R.id.input_number).apply { performClick() }.setText("0.1")
            price()!!.apply { performClick() }.setText(last)
            ShadowToast.reset()
            root.findViewById<View>(R.id.open_long).performClick()
            assertTrue(NetTestSupport.await { ShadowToast.getTextOfLatestToast() == main.getString(R.string.futures_trade_success) })
        }
        openLong()

        futures.mMore.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val drawer = futures.childFragmentManager.findFragmentByTag("swap_futures_drawer") as DrawerMenuDialog
        val entry = views(laidOut(drawer.dialog.findViewById<View>(R.id.rcv_view))).first { (it as? TextView)?.text?.toString() == main.getString(R.string.futures_menu_settings) }
        generateSequence(entry) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        host.pause()
        val settings = Robolectric.buildActivity(SwapFuturesSettingsActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        host.stop()
        settings.pause().stop().destroy()
        host.restart().start().resume()
        assertTrue(NetTestSupport.await { price()!!.getContent() == last })
        openLong()
    }

    /** A cleared price field on the limit strategy counts as zero, as for the Open long button: with coin amounts the order converts at the last price. */
    @Test
    fun openLongWithTheClearedPriceConvertsAtTheLastPrice() {
        val (pager, root) = SwapTestSupport.tradePage()
        val price = root.findViewById<FuturesInputView>(R.id.input_price)
        val last = price.getContent().toDouble() / ExchangeRateHelper.getExchangeRate()
        val unit = FuturesCoinManager.findContract(SwapTestSupport.CONTRACT)!!.unitAmount
        root.findViewById<FuturesInputView>(R.id.input_number).setText((3.5 * unit / last).toString())
        price.setText("")
        root.findViewById<View>(R.id.open_long).performClick()
        assertTrue(NetTestSupport.await { ShadowToast.getTextOfLatestToast() == pager.getString(R.string.futures_trade_success) })
        assertEquals(3, SwapTestSupport.call(SwapTestSupport.service.loadSwapPosition(SwapTestSupport.CONTRACT)).data.first { it.side == 1 }.posQty.toInt())
    }

    /** The BBO chip sends no price (match 1): a coin amount goes as contracts at the last price, as the amount's label shows. */
    @Test
    fun openLongAtTheBboChipConvertsAtTheLastPrice() {
        val (pager, root) = SwapTestSupport.tradePage()
        val last = root.findViewById<FuturesInputView>(R.id.input_price).getContent().toDouble() / ExchangeRateHelper.getExchangeRate()
        val unit = FuturesCoinManager.findContract(SwapTestSupport.CONTRACT)!!.unitAmount
        root.findViewById<View>(R.id.bbo).performClick()
        root.findViewById<FuturesInputView>(R.id.input_number).setText("0.3")
        root.findViewById<View>(R.id.open_long).performClick()
        assertTrue(NetTestSupport.await { ShadowToast.getTextOfLatestToast() == pager.getString(R.string.futures_trade_success) })
        assertEquals((0.3 * last / unit).toInt(), SwapTestSupport.call(SwapTestSupport.service.loadSwapPosition(SwapTestSupport.CONTRACT)).data.first { it.side == 1 }.posQty.toInt())
    }

    /** The close tab of the trade page (the page opens on the open tab) closes part of a long at the last price: the position keeps the rest. */
    @Test
    fun closeTabClosesPartOfALong() {
        val last = SwapTestSupport.call(SwapTestSupport.service.getSwapTicker(SwapTestSupport.CONTRACT)).data.close
        SwapTestSupport.order(last, 3, 1)
        val (pager, root) = SwapTestSupport.tradePage()
        val shown = { id: Int -> root.findViewById<View>(id).visibility == View.VISIBLE }
        assertTrue(NetTestSupport.await { shown(R.id.open_area) && !shown(R.id.close_area) })
        root.findViewById<ViewGroup>(R.id.tab_open_close).getChildAt(1).performClick()
        assertTrue(NetTestSupport.await { shown(R.id.close_area) && !shown(R.id.open_area) })
        assertTrue(NetTestSupport.await { root.findViewById<TextView>(R.id.close_long_positions).text.isNotEmpty() })
        val unit = FuturesCoinManager.findContract(SwapTestSupport.CONTRACT)!!.unitAmount
        root.findViewById<FuturesInputView>(R.id.input_number).setText((2.5 * unit / last).toString())
        root.findViewById<View>(R.id.close_long).performClick()
        assertTrue(NetTestSupport.await { ShadowToast.getTextOfLatestToast() == pager.getString(R.string.futures_trade_success) })
        val positions = SwapTestSupport.call(SwapTestSupport.service.loadSwapPosition(SwapTestSupport.CONTRACT)).data
        assertEquals(1, positions.first { it.side == 1 }.posQty.toInt())
    }

    /** Order-size rules: an amount past the input's maximum is cut to it; an order past the balance gets the exchange's most, in coin at the last price. */
    @Test
    fun amountsPastTheLimitsAreRefused() {
        val (pager, root) = SwapTestSupport.tradePage()
        val number = root.findViewById<FuturesInputView>(R.id.input_number)
        number.setText("2000000")
        assertEquals("1000000", number.getContent())
        assertEquals(pager.getString(R.string.futures_trade_msg_amount_too_large, Formats.formatNumberNoGrouping(1000000.0)), ShadowToast.getTextOfLatestToast())

        // 20 BTC come to about 1300 contracts; 1 BTC at 10x opens at most 650, about 9.99 BTC at the last price
        number.setText("20")
        root.findViewById<View>(R.id.open_long).performClick()
        val most = pager.getString(R.string.swap_max_can_open, "@").split("@")
        assertTrue(NetTestSupport.await {
            ShadowToast.getTextOfLatestToast()?.let { it.startsWith(most[0]) && it.endsWith(most[1]) && it.contains("9.99") } == true
        })
        assertTrue(SwapTestSupport.call(SwapTestSupport.service.loadSwapPosition(SwapTestSupport.CONTRACT)).data.isEmpty())
    }

    /** The contract picker of the trade page switches the page to the picked contract: its last price comes into the price field. */
    @Test
    fun contractPickerSwitchesThePage() {
        val (_, root) = SwapTestSupport.tradePage()
        root.findViewById<View>(R.id.txt_strategy).performClick()
        val rows = laidOut(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView)
        val eth = views(rows).first { it.id == R.id.txt_title && (it as TextView).text.toString() == SwapViewConfig.getEndTitle("ETH-USD-SWAP") }
        generateSequence(eth) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        val price = root.findViewById<FuturesInputView>(R.id.input_price)
        assertTrue(NetTestSupport.await { price.getContent().toDoubleOrNull()?.let { Math.abs(it / ExchangeRateHelper.getExchangeRate() - 180.31) < 0.01 } == true })
    }

    /** The trade page's leverage opens the leverage screen; the leverage set there shows on the page when it comes back. */
    @Test
    fun leverageSetFromThePageShowsOnIt() {
        val host = Robolectric.buildActivity(SwapFuturesOrderHistoryActivity::class.java)
        val (_, root) = SwapTestSupport.tradePage(host)
        val shown = { text: String -> views(root).firstOrNull { it.isShown && (it as? TextView)?.text?.toString() == text } }
        assertTrue(NetTestSupport.await { shown("10X") != null })
        (shown("10X")!!.parent as View).performClick()
        host.pause().stop() // the picker covers the page, which stops until it comes back
        val screen = Robolectric.buildActivity(SwapLeverageSettingActivity::class.java, shadowOf(host.get()).nextStartedActivity).setup().get()
        SwapTestSupport.setLeverage(screen, "15")
        host.restart().start().resume()
        assertTrue(NetTestSupport.await { shown("15X") != null })
    }
}
