/*
 * Places futures orders through the shared test support on a session rule, then drives the bills
 * screen, its type filter popup and the coin picker. Every check waits through layout with a
 * condition, because list contents and the popup arrive after the screens are set up. The filter
 * test opens a long of two contracts, closes one, expects two bills, and then picks "close long"
 * to leave only the close bill.
 */
package com.caltezo.okex.ui.futures

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.caltezo.biz.bean.futures.BaseFuturesTradeReq
import com.caltezo.okex.AppSession
import com.caltezo.okex.R
import com.caltezo.okex.ui.futures.FuturesTestSupport.findText
import com.caltezo.okex.ui.futures.FuturesTestSupport.layout
import com.caltezo.okex.ui.futures.FuturesTestSupport.selectContract
import com.caltezo.okex.ui.futures.FuturesTestSupport.trade
import com.caltezo.okex.ui.futures.menu.bills.FuturesBillsActivity
import com.caltezo.okex.ui.futures.select.CoinSelectActivity
import com.caltezo.okex.ui.mine.asset.tap
import com.caltezo.okex.ui.mine.asset.texts
import com.caltezo.okex.ui.spot.SpotTestSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The futures bills list shows the bill of a filled order and, after a type is picked, only that type's bills; the shared coin picker returns the coin tapped. */
@RunWith(RobolectricTestRunner::class)
class FuturesBillsAndCoinPickerTest {
    /**
     * A JUnit rule, so its setup and cleanup run around every test here.
     */
    @get:Rule val app = AppSession(SpotTestSupport::start)

    @Test
    fun filledOrderShowsInTheBills() {
        // A price of 1e6 is far above the market, so the long fills and leaves a bill.
        trade(selectContract(), BaseFuturesTradeReq.TYPE_OPEN_LONG, 1e6, 1)
        val activity = Robolectric.buildActivity(FuturesBillsActivity::class.java).setup().get()
        layout(activity.window.decorView) { activity.findViewById<TextView>(R.id.tv_type_bills)?.text?.isNotEmpty() == true }
    }

    @Test
    fun pickedTypeListsOnlyItsBills() {
        val contract = selectContract()
        // Two contracts are opened so that closing one still leaves a position, which gives one
        // open bill and one close bill.
        trade(contract, BaseFuturesTradeReq.TYPE_OPEN_LONG, 1e6, 2)
        // a close of the long at the last price (the long's 1e6) fills
        trade(contract, BaseFuturesTradeReq.TYPE_CLOSE_LONG, 1e6, 1)
        val activity = Robolectric.buildActivity(FuturesBillsActivity::class.java).setup().get()
        // Written as a lambda so each poll reads the list again.
        val bills = { texts(activity.findViewById<View>(R.id.mrv_future_bills), R.id.tv_type_bills) }
        layout(activity.window.decorView) { bills().size == 2 }
        tap(activity.findViewById(R.id.siv_type))
        // Robolectric records the latest popup on the application's shadow; the lambda reads it
        // again on each poll.
        val popup = { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow }
        layout(activity.window.decorView) { popup()?.isShowing == true }
        val menu = popup().contentView
        // "all", five group titles and their 4, 4, 3, 3 and 2 types, each named
        layout(menu) { texts(menu).size == 22 && texts(menu).none { it.isEmpty() } }
        tap(findText(menu, "close long")!!)
        // The one remaining row joins the type name, the amount 1 and the available-contracts
        // string.
        layout(activity.window.decorView) { bills() == listOf("close long 1 " + activity.getString(R.string.futures_available_cont)) }
    }

    @Test
    fun pickedCoinIsReturned() {
        val activity = Robolectric.buildActivity(CoinSelectActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler)
        layout(list) { (0 until list.childCount).any { list.getChildAt(it).findViewById<TextView>(R.id.tv_name)?.text?.isNotEmpty() == true } }
        // Not every row may be bound yet, so the first row that has a name is picked.
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tv_name)?.text?.isNotEmpty() == true }
        val name = row.findViewById<TextView>(R.id.tv_name).text.toString()
        row.performClick()
        assertTrue(activity.isFinishing)
        // The picker returns the tapped row's name as the symbol_name extra of its result.
        assertEquals(name, shadowOf(activity).resultIntent.getStringExtra("symbol_name"))
    }
}
