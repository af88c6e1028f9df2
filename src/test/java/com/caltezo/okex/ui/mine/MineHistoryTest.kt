package com.caltezo.okex.ui.mine

import android.view.View
import com.caltezo.biz.futures.manager.FuturesCoinManager
import com.caltezo.core.net.NetTestSupport
import com.caltezo.okex.R
import com.caltezo.okex.ui.futures.menu.bills.FuturesBillsActivity
import com.caltezo.okex.ui.futures.menu.history.FuturesOrderHistoryActivity
import com.caltezo.okex.ui.futures.FuturesTestSupport
import com.caltezo.okex.ui.futures.FuturesTestSupport.findText
import com.caltezo.okex.ui.mine.asset.AssetsActivity
import com.caltezo.okex.ui.mine.asset.texts
import com.caltezo.okex.ui.mine.delivery.DeliveryHistoryActivity
import com.caltezo.okex.ui.mine.futures.FuturesBillEntrustActivity
import com.caltezo.okex.ui.spot.orderhistory.OrderHistoryFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The account menu's history screens: spot orders, the futures bills/orders menu, the delivery history. */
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

    /** A week on, the server delivers a BTC this-week position: the futures account shows its result and opens the delivery history, which lists it with its price. */
    @Test
    fun aPositionHeldIntoADeliveryShowsInTheDeliveryHistory() {
        stand.signUp()
        val contract = FuturesTestSupport.selectContract()
        FuturesTestSupport.trade(contract, 1, 6600.0, 10) // a long of 10 contracts at 6600
        FuturesTestSupport.trade(contract, 2, 6500.0, 1) // a short of 1 at 6500: the last price
        stand.server.advanceClock(7 * 24 * 3600 * 1000L)
        val assets = Robolectric.buildActivity(AssetsActivity::class.java).apply { get().accountType = 1 }.setup().get()
        // delivered at 6500: the long's 10 × 100 USD at 1/6600 - 1/6500 BTC each
        assertTrue(NetTestSupport.await { "-0.0023" in texts(assets.window.decorView, R.id.tv_future_profit) })
        assets.findViewById<View>(R.id.tv_future_his).performClick()
        val screen = Robolectric.buildActivity(DeliveryHistoryActivity::class.java, shadowOf(assets).nextStartedActivity).setup().get()
        val root = screen.window.decorView
        assertTrue(NetTestSupport.await { FuturesTestSupport.idle(); findText(root, screen.getString(R.string.delivery, "BTC1221")) != null })
        assertNotNull(findText(root, screen.getString(R.string.delivery_price, "6500")))
    }

    /** A next-week long held across clock moves of five days each, none reaching its date alone, is delivered once its date passes. */
    @Test
    fun aNextWeekPositionIsDeliveredOnceItsDatePasses() {
        stand.signUp()
        FuturesTestSupport.selectContract()
        val nextWeek = FuturesCoinManager.getCoins().first().contracts!![1] // BTC1228, due 7 to 14 days on
        FuturesTestSupport.trade(nextWeek, 1, 6600.0, 10)
        repeat(3) { stand.server.advanceClock(5 * 24 * 3600 * 1000L) }
        val screen = Robolectric.buildActivity(DeliveryHistoryActivity::class.java).setup().get()
        assertTrue(NetTestSupport.await { FuturesTestSupport.idle(); findText(screen.window.decorView, screen.getString(R.string.delivery, "BTC1228")) != null })
    }
}
