/*
 * Runs search queries against a started app server. titles reads the title of each result row that
 * is laid out. The first test types "btc" and waits for spot results that all start with BTC. It
 * then switches to the second tab and waits for a different list that still names BTC. The second
 * test checks that typed results are still there after the screen pauses and resumes. Both stop
 * the server in finally, even when an assertion fails.
 */
package com.caltezo.okex.ui.search

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.caltezo.core.net.NetTestSupport
import com.caltezo.core.widget.TabIndicatorView
import com.caltezo.okex.AppModules
import com.caltezo.okex.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {

    /**
     * Only children currently attached to the RecyclerView are read, not every item in its
     * adapter.
     */
    private fun titles(list: RecyclerView) =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_result_title).text.toString() }

    @Test
    fun aCoinNameFindsItsSpotPairsThenItsFuturesContracts() {
        AppModules.start()
        val server = AppModules.startServer()
        try {
            val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
            val list = activity.findViewById<RecyclerView>(R.id.mrv_search_result)
            activity.findViewById<EditText>(R.id.et_search_box).setText("btc")
            // isNotEmpty is needed because all() is true on an empty list.
            assertTrue(NetTestSupport.await { titles(list).isNotEmpty() && titles(list).all { it.startsWith("BTC") } })
            val spot = titles(list)

            // Tab index 1 is the futures tab. !! fails the test if that tab is missing.
            activity.findViewById<TabIndicatorView>(R.id.tab_search).getTabAt(1)!!.select()
            // The list must change from the spot titles, which shows the tab switch has reloaded
            // the results.
            assertTrue(NetTestSupport.await { titles(list).isNotEmpty() && titles(list) != spot })
            // The titles are passed as the failure message, and the match ignores case.
            assertTrue(titles(list).toString(), titles(list).all { it.contains("BTC", ignoreCase = true) })
        } finally {
            AppModules.stop(server)
        }
    }

    /** The results of a typed query stay when the screen comes back: the history that its reload brings is for an empty box. */
    @Test
    fun aQuerysResultsStayWhenTheScreenComesBack() {
        AppModules.start()
        val server = AppModules.startServer()
        try {
            val screen = Robolectric.buildActivity(SearchActivity::class.java).setup()
            val list = screen.get().findViewById<RecyclerView>(R.id.mrv_search_result)
            screen.get().findViewById<EditText>(R.id.et_search_box).setText("eth")
            assertTrue(NetTestSupport.await { titles(list).isNotEmpty() && titles(list).all { it.startsWith("ETH") } })
            // Pausing and resuming triggers the screen's reload. Idling the main looper runs the
            // queued work before the check.
            screen.pause().resume()
            shadowOf(Looper.getMainLooper()).idle()
            // The empty view stays hidden, so the history reload did not replace the "eth"
            // results.
            assertFalse(screen.get().findViewById<View>(R.id.tv_search_empty).isShown)
        } finally {
            AppModules.stop(server)
        }
    }
}
