/*
 * Tests the broker selection screen against a local server with a logged-in user. A broker found
 * through the search field and tapped becomes the app's refer URL and socket host, and it is kept
 * as a favourite for the next visit. From the alternate home, logged out, the logo opens the
 * selection and takes the picked broker's name after each pick. Both tests stop the server in
 * finally, and the second also turns the alternate home flag back off.
 */
package com.caltezo.okex.ui.brokers

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.caltezo.biz.config.require
import com.caltezo.core.net.NetTestSupport
import com.caltezo.okex.AppModules
import com.caltezo.okex.R
import android.widget.TextView
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.core.base.TestScreenActivity
import com.caltezo.okex.config.HomeFeatures
import com.caltezo.okex.config.OkexConfig
import com.caltezo.okex.config.createHomeFragment
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BrokersSelectionTest {

    @Test
    fun aBrokerFoundByNameAndPickedBecomesTheAppsHostAndTheFavourite() {
        val server = AppModules.startLoggedIn()
        try {
            val activity = Robolectric.buildActivity(BrokersSelectionActivity::class.java).setup().get()
            // The broker list has no id of its own, so it is found as the third child of the
            // content layout; reordering that layout breaks this lookup.
            val brokers = (activity.findViewById<ViewGroup>(R.id.content_layout)).getChildAt(2) as RecyclerView
            // The adapter appears only after the list loads, so the search waits for it.
            assertTrue(NetTestSupport.await { brokers.adapter != null })
            activity.findViewById<EditText>(R.id.et_search).setText("Sample")
            // The test expects "Sample" to leave exactly one visible row in the server's broker
            // list.
            assertTrue(NetTestSupport.await { brokers.visibility == View.VISIBLE && brokers.childCount == 1 })
            brokers.getChildAt(0).performClick()

            assertEquals("https://sample.markets.example", "KEY_OKEX_REFER_URL".require<String>())
            // The socket URL gains a brokerId query for the picked broker, so only its ending is
            // checked.
            assertTrue("KEY_OKEX_WS_URL".require<String>().endsWith("?brokerId=Mg"))
            assertTrue(activity.isFinishing)

            // the next visit lists the picked broker as the one favourite, also as the list comes in again
            val again = Robolectric.buildActivity(BrokersSelectionActivity::class.java).setup().get()
            // A second, new activity still lists the pick, so the favourite outlives the first
            // screen.
            assertEquals(1, again.findViewById<RecyclerView>(R.id.rv_history).adapter!!.itemCount)
        } finally {
            AppModules.stop(server)
        }
    }

    /** Logged out, the broker home's logo opens the broker selection and names the broker picked there, each time one is picked. */
    @Test
    fun theBrokerHomeNamesEachBrokerPicked() {
        // This flag makes createHomeFragment build the broker home; finally resets it to false.
        OkexConfig.put("FEATURE_ALT_HOME", true)
        val server = AppModules.startLoggedIn()
        try {
            // startLoggedIn leaves a user logged in, so logging out here gives the logged-out home
            // that this test needs.
            AccountManager.getInstance().logout()
            val host = Robolectric.buildActivity(TestScreenActivity::class.java).setup().get()
            val home = HomeFeatures.createHomeFragment()
            host.fragmentManager.beginTransaction().add(android.R.id.content, home).commit()
            host.fragmentManager.executePendingTransactions()
            // Marks the fragment as visible to the user, since it is added directly rather than
            // through a pager.
            home.userVisibleHint = true
            val logo = home.view!!.findViewById<TextView>(R.id.tv_logo)
            fun pick(name: String) {
                logo.performClick()
                // The selection screen is built from the intent that the logo click started, so it
                // runs with whatever the home passed in.
                val activity = Robolectric.buildActivity(BrokersSelectionActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
                val brokers = (activity.findViewById<ViewGroup>(R.id.content_layout)).getChildAt(2) as RecyclerView
                activity.findViewById<EditText>(R.id.et_search).setText(name)
                assertTrue(NetTestSupport.await { brokers.adapter != null && brokers.visibility == View.VISIBLE && brokers.childCount == 1 })
                brokers.getChildAt(0).performClick()
            }
            // After each pick the host's next started activity is consumed, so the second pick
            // reads a fresh intent.
            pick("Sample")
            assertEquals("Sample Markets", logo.text.toString())
            // the selection screen again, now with the first pick among the favourites
            pick("Demo")
            assertEquals("Demo Exchange", logo.text.toString())
        } finally {
            OkexConfig.put("FEATURE_ALT_HOME", false)
            AppModules.stop(server)
        }
    }
}
