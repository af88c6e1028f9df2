package com.caltezo.okex.ui.mine.asset

import android.app.DialogFragment
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.caltezo.biz.bean.SwapMarginModeSettingsBody
import com.caltezo.biz.common.CoinSelectManager
import com.caltezo.core.net.NetTestSupport
import com.caltezo.okex.AppSession
import com.caltezo.okex.R
import com.caltezo.okex.ui.mine.asset.account.futures.SwapFuturesAccountEquityFragment
import com.caltezo.okex.ui.mine.asset.detail.AssetItem
import com.caltezo.okex.ui.mine.asset.transfer.SwapAssetsTransferActivity
import com.caltezo.okex.ui.mine.futures.SwapBillEntrustActivity
import com.caltezo.okex.ui.swap.SwapTestSupport
import com.caltezo.okex.ui.swap.SwapTestSupport.laidOut
import com.caltezo.okex.ui.swap.menu.bills.SwapFuturesBillsActivity
import com.caltezo.okex.ui.swap.menu.history.SwapFuturesOrderHistoryActivity
import com.caltezo.okex.ui.swap.select.SwapCoinSelectActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The swap account's tab: a coin's transfer out of the swap account, and the swap bills/orders menu. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class SwapBillEntrustTest {
    @get:Rule val app = AppSession()

    private fun find(view: View, match: (View) -> Boolean): View? = if (match(view)) view
            else (view as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { find(g.getChildAt(it), match) }.firstOrNull() }

    /** The asset accounts on the swap tab (origin 4), once its header and rows are shown. */
    private fun swapTab(): Pair<android.app.Activity, View> {
        val host = Robolectric.buildActivity(AssetsActivity::class.java).apply { get().accountType = 4 }.setup().get()
        lateinit var page: View
        assertTrue(NetTestSupport.await {
            host.fragmentManager.fragments.filterIsInstance<SwapFuturesAccountEquityFragment>().firstOrNull()?.view
                    ?.takeIf { find(it) { v -> v.tag is AssetItem } != null }?.also { page = it } != null
        })
        return host to page
    }

    @Test
    fun theSwapAccountShowsItsEquityAndACoinMovesOutOfIt() {
        CoinSelectManager.refresh() // as the app's main screen does at start
        assertTrue(NetTestSupport.await { CoinSelectManager.bySymbol.isNotEmpty() })
        val (host, page) = swapTab()
        // the swap account's equity (1 btc, 10 eth at sign-up) and its total in BTC
        assertTrue(texts(page, R.id.tv_future_title_money).any { it.startsWith("1.0") })
        assertTrue(showsTotal(page, 6500.5 + 10 * 180.25))
        assertEquals(listOf("--", "--"), texts(page, R.id.tv_future_margin_rate)) // no position, no margin ratio
        find(page) { (it.tag as? AssetItem)?.coinName.equals("btc", true) }!!.performClick()
        val swap = host.fragmentManager.fragments.filterIsInstance<SwapFuturesAccountEquityFragment>().first()
        lateinit var sheet: DialogFragment
        assertTrue(NetTestSupport.await {
            (swap.childFragmentManager.fragments.firstOrNull() as? DialogFragment)?.also { sheet = it }?.dialog != null
        })
        sheet.dialog.findViewById<View>(R.id.wallet_assets_transfer).performClick()
        val transfer = Robolectric.buildActivity(SwapAssetsTransferActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val max = transfer.findViewById<TextView>(R.id.tv_amount)
        assertTrue(NetTestSupport.await { max.text.contains("1.00000000") }) // the swap account's btc at sign-up
        transfer.findViewById<EditText>(R.id.et_amount_transfer).setText("0.4")
        transfer.findViewById<Button>(R.id.tv_confirm).performClick()
        assertTrue(NetTestSupport.await { max.text.contains("0.60000000") })
        // its coin picker lists the coins under their letters
        transfer.findViewById<View>(R.id.tv_coin_select).performClick()
        val picker = Robolectric.buildActivity(SwapCoinSelectActivity::class.java, shadowOf(transfer).nextStartedActivity).setup().get()
        assertTrue(NetTestSupport.await { texts(laidOut(picker.mRecycler)).containsAll(listOf("B", "BTC", "E", "ETH")) })
        picker.et_search_box.setText("et") // and finds a coin by part of its name
        assertEquals(listOf("ETH"), texts(laidOut(picker.mRecycler), R.id.tv_name))
    }

    /** The transfer's margin pair picker lists the margin pairs and finds one by part of its name. */
    @Test
    fun theMarginPairPickerFindsAPairByPartOfItsName() {
        val transfer = Robolectric.buildActivity(SwapAssetsTransferActivity::class.java).setup().get()
        transfer.findViewById<View>(R.id.tv_leverage_coin).performClick()
        val picker = Robolectric.buildActivity(SwapCoinSelectActivity::class.java, shadowOf(transfer).nextStartedActivity).setup().get()
        assertTrue(NetTestSupport.await { texts(laidOut(picker.mRecycler), R.id.tv_name) == listOf("BTC/USDT", "ETH/USDT") })
        picker.et_search_box.setText("eth")
        assertEquals(listOf("ETH/USDT"), texts(laidOut(picker.mRecycler), R.id.tv_name))
    }

    /** A contract the user has put in fixed margin shows its account as fixed (available and frozen margin); the others stay crossed (margin rates). */
    @Test
    fun aFixedMarginContractsAccountShowsItsAvailableMargin() {
        SwapTestSupport.call(SwapTestSupport.service.setPosMode(SwapMarginModeSettingsBody(SwapTestSupport.CONTRACT, 2)))
        val (_, page) = swapTab()
        assertEquals(listOf("1"), texts(page, R.id.tv_future_available)) // the btc at sign-up
        assertEquals(1, texts(page, R.id.tv_future_margin_rate).size)
    }

    /** A closed position's profit shows as the account's realized profit: 10 contracts long at 7000 closed at 6000. */
    @Test
    fun aClosedPositionsProfitIsRealized() {
        SwapTestSupport.order(7000.0, 10, 1)
        SwapTestSupport.order(6000.0, 10, 3)
        val (_, page) = swapTab()
        assertTrue(texts(page, R.id.tv_future_profit).toString(), texts(page, R.id.tv_future_profit).any { it.startsWith("-0.0238") })
    }

    @Test
    fun theSwapMenuOpensTheOrdersAndTheBill() {
        val (host, page) = swapTab()
        page.findViewById<View>(R.id.tv_futures_bill_entrust).performClick()
        val menu = Robolectric.buildActivity(SwapBillEntrustActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        menu.findViewById<View>(R.id.tv_future_entrust).performClick()
        assertEquals(SwapFuturesOrderHistoryActivity::class.java.name, shadowOf(menu).nextStartedActivity.component!!.className)
        menu.findViewById<View>(R.id.tv_future_bill).performClick()
        assertEquals(SwapFuturesBillsActivity::class.java.name, shadowOf(menu).nextStartedActivity.component!!.className)
    }
}
