package com.caltezo.okex.ui.mine.rate

import android.widget.ListView
import com.caltezo.core.net.NetTestSupport
import com.caltezo.core.widget.pullrefresh.OPullRefreshList
import com.caltezo.okex.R
import com.caltezo.okex.ui.mine.MineStand
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ExchangeRateHisActivityTest {
    private val stand = MineStand()

    @After
    fun stop() = stand.stop()

    @Test
    fun theTwoWeeksOfRatesAreListed() {
        val activity = Robolectric.buildActivity(ExchangeRateHisActivity::class.java).setup().get()
        val list = activity.findViewById<OPullRefreshList>(R.id.list_view)
        // fourteen days from the server
        assertTrue(NetTestSupport.await { (list as ListView).adapter?.count?.let { it >= 14 } == true })
    }
}
