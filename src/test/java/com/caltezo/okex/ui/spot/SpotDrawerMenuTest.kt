/*
 * Hosts a whole SpotFragment in a test activity and waits until its first BuySellFragment child
 * has a current coin. It then opens the drawer entries one at a time and checks the intent each
 * one starts. The local open helper clicks the list icon and runs the main looper so the drawer
 * dialog shows. It then clicks the entry in the dialog found by the tag "drawer", idles again and
 * takes the next started activity.
 */
package com.caltezo.okex.ui.spot

import android.content.Intent
import android.os.Looper
import android.view.View
import com.caltezo.core.base.TestScreenActivity
import com.caltezo.core.net.NetTestSupport
import com.caltezo.okex.AppSession
import com.caltezo.okex.R
import com.caltezo.okex.ui.spot.buysell.BuySellFragment
import com.caltezo.okex.ui.spot.buysell.BuySellPresenter
import com.caltezo.okex.ui.spot.orderhistory.OrderHistoryActivity
import com.caltezo.okex.ui.spot.orderhistory.OrderHistoryFragment
import com.caltezo.okex.ui.spot.view.DrawerDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SpotDrawerMenuTest {
    @get:Rule val app = AppSession()
    private val host = Robolectric.buildActivity(TestScreenActivity::class.java)

    @After
    fun tearDown() {
        host.pause().stop().destroy()
    }

    /** The spot tab's list icon opens the drawer; its entries open the order history, the transfer of the pair's coin and the spot bills. */
    @Test
    fun drawerEntriesOpenTheirScreens() {
        val activity = host.setup().get()
        val fragment = SpotFragment()
        activity.fragmentManager.beginTransaction().add(android.R.id.content, fragment).commit()
        activity.fragmentManager.executePendingTransactions()
        // Set by hand because no pager selects the fragment here.
        fragment.userVisibleHint = true
        // The wait makes sure a pair is loaded before the drawer opens, so the transfer entry has
        // the pair's coin to pass on.
        assertTrue(NetTestSupport.await {
            (fragment.childFragmentManager.fragments.filterIsInstance<BuySellFragment>().firstOrNull()?.mPresenter as? BuySellPresenter)?.currentCoin != null
        })
        fun open(entry: Int): Intent {
            fragment.view_list.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            (fragment.childFragmentManager.findFragmentByTag("drawer") as DrawerDialog).dialog.findViewById<View>(entry).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // nextStartedActivity also removes the intent, so each call reads only the activity
            // its own entry started.
            return shadowOf(activity).nextStartedActivity
        }
        val history = open(R.id.tv_history)
        assertEquals(OrderHistoryActivity::class.java.name, history.component!!.className)
        assertEquals(OrderHistoryFragment.historyType(), history.getIntExtra("order_historyType", 0))
        val transfer = open(R.id.tv_transfer)
        // Both extras are compared as one list, so a failure shows both values together.
        assertEquals(listOf<Any?>(1, "BTC"), listOf(transfer.extras!!.get("asset_transfer_type"), transfer.extras!!.get("asset_transfer_currency_name")))
        // The bill entry carries only an origin extra of 0.
        assertEquals(0, open(R.id.tv_bill).extras!!.get("origin"))
    }
}
