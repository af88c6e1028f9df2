/*
 * Opens the exchange rate screen, follows its app bar subtitle to the two-week history, and checks
 * the history list's order and its rise and fall marks. The intent the rate screen started is
 * handed to the history activity, so the history opens as it would from that tap. The list is
 * measured and laid out by hand on a tall area so that all fourteen rows exist as children before
 * they are read.
 */
package com.caltezo.okex.ui.mine.rate

import android.os.Looper
import android.view.View
import android.widget.ListView
import com.caltezo.core.net.NetTestSupport
import com.caltezo.core.widget.pullrefresh.OPullRefreshList
import android.widget.TextView
import com.caltezo.core.widget.AppBarView
import com.caltezo.okex.R
import com.caltezo.okex.ui.mine.MineStand
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class ExchangeRateHisActivityTest {
    @get:Rule val stand = MineStand()

    @Test
    @Config(qualifiers = "w360dp-h760dp-xhdpi")
    fun theRateLeadsToTheTwoWeeksOfRates() {
        val rate = Robolectric.buildActivity(ExchangeRateActivity::class.java).setup().get()
        // The rate text must be a yuan sign followed by digits, with an optional decimal part.
        assertTrue(rate.findViewById<TextView>(R.id.rate).text.matches(Regex("¥\\d+(\\.\\d+)?")))
        rate.findViewById<AppBarView>(R.id.v_app_bar).subTitle.performClick()
        val activity = Robolectric.buildActivity(ExchangeRateHisActivity::class.java, shadowOf(rate).nextStartedActivity).setup().get()
        // The list is cast to ListView for its adapter count, which is awaited because the days
        // come from the server.
        val list = activity.findViewById<OPullRefreshList>(R.id.list_view)
        // fourteen days from the server
        assertTrue(NetTestSupport.await { (list as ListView).adapter?.count?.let { it >= 14 } == true })
        // newest first, each day's mark set against the day below it: a rise, a fall and the oldest day's flat mark on their own rows
        shadowOf(Looper.getMainLooper()).idle()
        // A height of 20000 pixels leaves room for every row, so childCount covers the whole list
        // rather than one screen; layout creates the child views.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        // Only children holding a data view count as rows; any other child is left out.
        val rows = (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(R.id.data) != null }
        val days = rows.map { it.findViewById<TextView>(R.id.data).text.toString() }
        // The dates must already be newest first, compared as strings.
        assertEquals(days.sortedDescending(), days)
        val rates = rows.map { it.findViewById<TextView>(R.id.exchange_rate_two_week).text.toString().toBigDecimal() }
        val marks = rows.map { it.findViewById<TextView>(R.id.exchange_rate_two_week).compoundDrawables[2].constantState }
        val (rise, fall, flat) = listOf(R.drawable.pic_exchange_rise, R.drawable.pic_exchange_fall, R.drawable.pic_exchange_full).map { activity.getDrawable(it)!!.constantState }
        // zipWithNext pairs each row with the row below: for rates 7.1, 7.0, 7.0 the expected
        // marks are rise, flat, and then flat for the last row, which has no day below it.
        val expected = rates.zipWithNext { day, before -> if (day > before) rise else if (day < before) fall else flat } + flat
        assertEquals(expected, marks)
        // At least one rise and one fall are required, so the data has to move both ways.
        assertTrue(rise in marks && fall in marks)
    }
}
