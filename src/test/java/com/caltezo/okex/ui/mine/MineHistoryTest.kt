package com.caltezo.okex.ui.mine

import android.view.View
import com.caltezo.core.net.NetTestSupport
import com.caltezo.okex.R
import com.caltezo.okex.ui.futures.menu.bills.FuturesBillsActivity
import com.caltezo.okex.ui.futures.menu.history.FuturesOrderHistoryActivity
import com.caltezo.okex.ui.mine.delivery.DeliverHistoryFragment
import com.caltezo.okex.ui.mine.delivery.DeliveryHistoryActivity
import com.caltezo.okex.ui.mine.futures.FuturesBillEntrustActivity
import com.caltezo.okex.ui.spot.orderhistory.OrderHistoryFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The account menu's history screens: spot orders, the futures bills/orders menu, delivery records. */
@RunWith(RobolectricTestRunner::class)
class MineHistoryTest {
    @get:Rule val stand = MineStand()

    @Test
    fun spotHistoryHostsTheSpotOrderHistory() {
        stand.signUp()
        val screen = Robolectric.buildActivity(SpotHistoryActivity::class.java).setup().get()
        assertTrue(screen.fragmentManager.findFragmentById(R.id.fl_container) is OrderHistoryFragment)
    }

    @Test
    fun theFuturesMenuOpensOrdersAndTheBtcBill() {
        val menu = Robolectric.buildActivity(FuturesBillEntrustActivity::class.java).setup().get()
        menu.findViewById<View>(R.id.tv_future_entrust).performClick()
        assertEquals(FuturesOrderHistoryActivity::class.java.name, shadowOf(menu).nextStartedActivity.component!!.className)
        menu.findViewById<View>(R.id.tv_future_bill).performClick()
        val bill = shadowOf(menu).nextStartedActivity
        assertEquals(FuturesBillsActivity::class.java.name, bill.component!!.className)
        assertEquals("f_usd_btc", bill.getStringExtra("symbol"))
    }

    @Test
    fun deliveryRecordsHaveATabPerCoinAndAnEmptyList() {
        stand.signUp()
        val screen = Robolectric.buildActivity(DeliveryHistoryActivity::class.java).setup().get()
        assertTrue(NetTestSupport.await { screen.getViewPager().adapter != null })
        assertTrue(screen.getSymbols().isNotEmpty())
        assertEquals(screen.getSymbols().size, screen.getViewPager().adapter!!.count)
        // a pull on the first coin's list asks the server: a new account has no delivery records
        val page = screen.fragmentManager.fragments.filterIsInstance<DeliverHistoryFragment>().first()
        page.recyclerView.recyclerListener!!.onRefresh()
        val noMore = page.recyclerView.javaClass.getDeclaredField("noMoreData").apply { isAccessible = true }
        assertTrue(NetTestSupport.await { noMore.getBoolean(page.recyclerView) })
        assertNull(ShadowToast.getLatestToast())
    }
}
