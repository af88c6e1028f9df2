package com.caltezo.okex.ui.mine.rate

import android.widget.ListView
import com.caltezo.core.net.NetTestSupport
import com.caltezo.core.widget.pullrefresh.OPullRefreshList
import android.widget.TextView
import com.caltezo.core.widget.AppBarView
import com.caltezo.okex.R
import com.caltezo.okex.ui.mine.MineStand
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ExchangeRateHisActivityTest {
    @get:Rule val stand = MineStand()

    @Test
    fun theRateLeadsToTheTwoWeeksOfRates() {
        val rate = Robolectric.buildActivity(ExchangeRateActivity::class.java).setup().get()
        assertTrue(rate.findViewById<TextView>(R.id.rate).text.matches(Regex("¥\\d+(\\.\\d+)?")))
        rate.findViewById<AppBarView>(R.id.v_app_bar).subTitle.performClick()
        val activity = Robolectric.buildActivity(ExchangeRateHisActivity::class.java, shadowOf(rate).nextStartedActivity).setup().get()
        val list = activity.findViewById<OPullRefreshList>(R.id.list_view)
        // fourteen days from the server
        assertTrue(NetTestSupport.await { (list as ListView).adapter?.count?.let { it >= 14 } == true })
    }
}
