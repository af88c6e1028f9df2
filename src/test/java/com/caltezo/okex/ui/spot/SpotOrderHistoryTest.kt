/*
 * Places and cancels orders straight through SpotApiService, then opens OrderHistoryActivity or
 * SpotHistoryActivity and checks the list's rows, cancel, filter, type switch and pull to refresh.
 * screen pins CoinPairsManager.pairSystemOne to btc_usdt before it builds the activity.
 * historyOfFilledAndCancelled builds on screen for the three history tests. Rows are built and
 * counted through SpotPage.row and SpotPage.inner, which reach the adapter under a
 * MaoRecyclerView, so counts leave out its header and footer rows. Each test destroys its own
 * controller at the end.
 */
package com.caltezo.okex.ui.spot

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.support.v7.widget.SwitchCompat
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.caltezo.biz.bean.spot.order.LimitOrderBean
import com.caltezo.biz.bean.spot.order.OrderHistoryBean
import com.caltezo.biz.net.SpotApiService
import com.caltezo.biz.spot.buysell.manager.CoinPairsManager
import com.caltezo.core.net.NetTestSupport
import com.caltezo.okex.AppModules
import com.caltezo.okex.AppSession
import com.caltezo.okex.R
import com.caltezo.okex.ui.mine.SpotHistoryActivity
import com.caltezo.okex.ui.mine.spot.SpotBillEntrustActivity
import com.caltezo.okex.ui.spot.orderhistory.OrderHistoryActivity
import com.caltezo.okex.ui.spot.orderhistory.OrderHistoryFragment
import com.caltezo.requests.ServiceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/** Open orders and history (from the drawer and the mine menu): open orders are listed, opened and cancelled; history shows finished orders and filters them. */
@RunWith(RobolectricTestRunner::class)
class SpotOrderHistoryTest {
    @get:Rule val app = AppSession()
    /**
     * A getter, so each use asks ServiceManager for the service again.
     */
    private val spot get() = ServiceManager.getService(SpotApiService::class.java)

    /**
     * Asks the server for btc_usdt's unsettled orders; orEmpty turns a null list into an empty
     * one, so the size checks hold when nothing is open.
     */
    private fun openOrders() = AppModules.call(spot.loadUnSettlement(OrderHistoryBean.Req(1, "btc_usdt", "1"))).data.orders.orEmpty()

    /** The orders screen of that type for btc_usdt, picked on the spot page before its drawer opens the screen. */
    private fun screen(type: Int): ActivityController<OrderHistoryActivity> {
        // The query answers through a callback, so the next line waits for the pair to be set;
        // first throws if btc_usdt is not among the pairs returned.
        CoinPairsManager.queryOnlinePairs { pairs -> CoinPairsManager.pairSystemOne = pairs.first { it.symbol == "btc_usdt" } }
        assertTrue(NetTestSupport.await { CoinPairsManager.pairSystemOne != null })
        val intent = Intent(RuntimeEnvironment.getApplication(), OrderHistoryActivity::class.java)
                .putExtra("order_historyType", type).putExtra("systemType", "1")
        // setup runs create through resume, so the screen starts loading before the caller waits
        // on its list.
        return Robolectric.buildActivity(OrderHistoryActivity::class.java, intent).setup()
    }

    @Test
    fun openOrderIsListedAndCancelled() {
        AppModules.call(spot.sendLimitOrder(LimitOrderBean.Req(1, "1", 6000.0, 0.2, 0, "", "btc_usdt")))
        // Checked on the server before the screen opens, so the row awaited below stands for this
        // order.
        assertEquals(1, openOrders().size)
        val host = screen(OrderHistoryFragment.unsettledType())
        val list = host.get().findViewById<RecyclerView>(R.id.mrv_order_history)
        // The adapter fills after the network answers, so the wait covers both the count and a
        // bound cancel button.
        assertTrue(NetTestSupport.await { list.adapter!!.itemCount > 0 && SpotPage.row(list, 0).findViewById<View>(R.id.tv_order_cancel) != null })
        SpotPage.row(list, 0).findViewById<View>(R.id.tv_order_cancel).performClick()
        // The cancel asks for confirmation in a dialog, and its positive button sends it.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_positive).performClick()
        // Checked against the server, not the list, so the test proves that the cancel reached it.
        assertTrue(NetTestSupport.await { openOrders().isEmpty() })
        host.pause().stop().destroy()
    }

    /** History lists the pair's finished orders, newest first, with their state. */
    /** The history screen with one filled and one cancelled btc_usdt order listed. */
    private fun historyOfFilledAndCancelled(): ActivityController<OrderHistoryActivity> {
        AppModules.call(spot.sendLimitOrder(LimitOrderBean.Req(1, "1", 7000.0, 0.1, 0, "", "btc_usdt"))) // above the last price: fills
        // The call's data is used as the order id for the cancel, so this order ends cancelled
        // rather than filled.
        val id = AppModules.call(spot.sendLimitOrder(LimitOrderBean.Req(1, "1", 6000.0, 0.1, 0, "", "btc_usdt"))).data
        AppModules.call(spot.cancelOrder("btc_usdt", id))
        val host = screen(OrderHistoryFragment.historyType())
        // Counting the inner adapter leaves out the wrapper's extra rows, so 2 means exactly the
        // two orders.
        assertTrue(NetTestSupport.await { SpotPage.inner(host.get().findViewById(R.id.mrv_order_history)).itemCount == 2 })
        return host
    }

    @Test
    fun historyListsFilledAndCancelledOrders() {
        val host = historyOfFilledAndCancelled()
        val list = host.get().findViewById<RecyclerView>(R.id.mrv_order_history)
        val app = RuntimeEnvironment.getApplication()
        // The cancelled order is expected in row 0 and the filled one in row 1. This is the
        // reverse of the order in which they were placed, as newest first requires.
        assertEquals(listOf(app.getString(R.string.cancel_order_complete), app.getString(R.string.order_complete)),
                (0..1).map { SpotPage.row(list, it).findViewById<TextView>(R.id.tv_order_status).text.toString() })
        host.pause().stop().destroy()
    }

    /** The mine menu's spot orders entry, with no pair chosen on the spot page: the first pair's open orders show. */
    @Test
    fun mineMenuOpensOpenOrdersWithNoPairChosen() {
        AppModules.call(spot.sendLimitOrder(LimitOrderBean.Req(1, "1", 6000.0, 0.2, 0, "", "btc_usdt")))
        // Cleared so that the screen opens with no pair chosen, as when it is reached from the
        // mine menu.
        CoinPairsManager.pairSystemOne = null
        val menu = Robolectric.buildActivity(SpotBillEntrustActivity::class.java).setup().get()
        menu.findViewById<View>(R.id.tv_spot_entrust).performClick()
        val intent = shadowOf(menu).nextStartedActivity
        assertEquals(SpotHistoryActivity::class.java.name, intent.component!!.className)
        val host = Robolectric.buildActivity(SpotHistoryActivity::class.java, intent).setup()
        val list = host.get().findViewById<RecyclerView>(R.id.mrv_order_history)
        // Exactly the one open order is expected, and row 0 must have item view type 1.
        assertTrue(NetTestSupport.await { SpotPage.inner(list).itemCount == 1 && SpotPage.inner(list).getItemViewType(0) == 1 })
        // a tap on the order opens the spot trade page on its pair and closes the list
        SpotPage.row(list, 0).performClick()
        val trade = shadowOf(host.get()).nextStartedActivity
        // Each expected value pairs with the extra of the same position: path, nav and symbol.
        assertEquals(listOf("main/spot", "main/spot/buy", "btc_usdt"), listOf("path", "nav", "symbol").map { trade.getStringExtra(it) })
        // The tap also finishes the list screen.
        assertTrue(host.get().isFinishing)
        host.pause().stop().destroy()
    }

    /** The filter hides cancelled orders, and an end date before today leaves today's orders out. */
    @Test
    fun historyFilterHidesCancelledOrdersAndFiltersByDate() {
        val host = historyOfFilledAndCancelled()
        val list = host.get().findViewById<RecyclerView>(R.id.mrv_order_history)
        // Each call clicks the filter label and returns the content of the most recently shown
        // popup.
        fun filter(): View {
            host.get().findViewById<View>(R.id.tv_filter).performClick()
            return shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        }
        var popup = filter()
        // Setting isChecked only changes the switch; the filter is applied on confirm.
        popup.findViewById<SwitchCompat>(R.id.btn_hide_rescind).isChecked = true
        popup.findViewById<View>(R.id.tv_confirm).performClick()
        assertTrue(NetTestSupport.await { SpotPage.inner(list).itemCount == 1 && SpotPage.inner(list).getItemViewType(0) == 1 })
        val app = RuntimeEnvironment.getApplication()
        assertEquals(app.getString(R.string.order_complete), SpotPage.row(list, 0).findViewById<TextView>(R.id.tv_order_status).text.toString())
        popup = filter()
        popup.findViewById<View>(R.id.tv_end_time).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // Yesterday puts the end bound before both orders, which were placed today; Calendar.DATE
        // is the day of the month that updateDate expects.
        val yesterday = Calendar.getInstance().apply { add(Calendar.DATE, -1) }
        picker.updateDate(yesterday[Calendar.YEAR], yesterday[Calendar.MONTH], yesterday[Calendar.DATE])
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        popup.findViewById<View>(R.id.tv_confirm).performClick()
        // With both orders left out, row 0 has to turn to view type 0.
        assertTrue(NetTestSupport.await { SpotPage.inner(list).getItemViewType(0) == 0 })
        host.pause().stop().destroy()
    }

    /** Pulled to refresh, then switched to trigger orders before the refresh answers: the limit orders it brings back are not listed as trigger orders. */
    @Test
    fun historySwitchedDuringARefreshListsOnlyTheNewType() {
        val host = historyOfFilledAndCancelled()
        val list = host.get().findViewById<RecyclerView>(R.id.mrv_order_history)
        // A press at the top and a release one list height plus 10 pixels lower forms the pull
        // that starts the refresh.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 0f, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10f, list.height + 10f, 0))
        host.get().findViewById<View>(R.id.tv_entrust).performClick()
        // Row 1 of the order-type popup, trigger orders, is picked while the refresh is still
        // outstanding.
        SpotPage.row(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById(R.id.rcv_list), 1).performClick()
        // The wait has to time out: row 0 never takes view type 1, so the limit orders from the
        // refresh are not shown.
        assertFalse(NetTestSupport.await { SpotPage.inner(list).getItemViewType(0) == 1 })
        host.pause().stop().destroy()
    }

    /** Pulled down from the top by a drag that starts on an order row: the list refreshes and shows the order placed since it opened. */
    @Test
    fun pullStartedOnAnOrderRowRefreshes() {
        AppModules.call(spot.sendLimitOrder(LimitOrderBean.Req(1, "1", 6000.0, 0.2, 0, "", "btc_usdt")))
        val host = screen(OrderHistoryFragment.unsettledType())
        val list = host.get().findViewById<RecyclerView>(R.id.mrv_order_history)
        // A clickable child is taken as a bound order row, which shows the first load has
        // finished.
        assertTrue(NetTestSupport.await { (0 until list.childCount).any { list.getChildAt(it).isClickable } })
        // Placed after the list loaded, so only a refresh can bring it in.
        AppModules.call(spot.sendLimitOrder(LimitOrderBean.Req(1, "1", 6000.0, 0.1, 0, "", "btc_usdt")))
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { it.isClickable }
        // The drag starts at the middle of that row and moves down by half the list's height.
        val y = row.top + row.height / 2f
        for ((action, at) in listOf(MotionEvent.ACTION_DOWN to y, MotionEvent.ACTION_MOVE to y + list.height / 2f, MotionEvent.ACTION_UP to y + list.height / 2f))
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10f, at, 0))
        // Two rows are the first order plus the one placed since the list opened.
        assertTrue(NetTestSupport.await { SpotPage.inner(list).itemCount == 2 })
        host.pause().stop().destroy()
    }
}
