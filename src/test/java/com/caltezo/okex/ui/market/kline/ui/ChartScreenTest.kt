package com.caltezo.okex.ui.market.kline.ui

import android.content.pm.ActivityInfo
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.caltezo.core.base.TestScreenActivity
import com.caltezo.core.net.NetTestSupport
import com.caltezo.okex.AppSession
import com.caltezo.okex.R
import android.os.Looper
import android.Manifest
import com.caltezo.okex.ui.market.kline.ui.view.ShareFragment
import android.graphics.drawable.ColorDrawable
import android.support.v4.content.ContextCompat
import android.view.MotionEvent
import com.caltezo.core.util.SPUtils
import com.caltezo.okex.databinding.ChartParamSettingsBinding
import org.junit.Rule
import android.graphics.Bitmap
import android.graphics.Canvas
import org.robolectric.annotation.GraphicsMode
import org.robolectric.util.ReflectionHelpers
import com.caltezo.biz.bean.PriceRemindBean
import com.caltezo.okex.ui.market.remind.PriceRemindSetActivity
import com.caltezo.okex.ui.home.pricelimit.openCoinPairKline
import com.caltezo.okex.ui.market.kline.library.ChartView
import com.caltezo.okex.ui.market.kline.ui.view.ChartHeadFragment
import com.caltezo.okex.ui.market.kline.ui.view.DealFragment
import com.caltezo.okex.ui.market.kline.ui.view.DepthFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class ChartScreenTest {
    @get:Rule val app = AppSession()
    private val controllers = ArrayList<ActivityController<*>>()

    @After
    fun tearDown() {
        controllers.forEach { it.pause().stop().destroy() }
    }

    /** The way the home lists open a pair's chart: the pair is looked up and the "kline" route starts the chart screen with it. */
    private fun openChart(landscape: Boolean = false): ChartActivity {
        val host = Robolectric.buildActivity(TestScreenActivity::class.java).also { controllers += it }.setup().get()
        openCoinPairKline(host, "btc_usdt")
        assertTrue(NetTestSupport.await { shadowOf(host).peekNextStartedActivity() != null })
        val controller = Robolectric.buildActivity(ChartActivity::class.java, shadowOf(host).nextStartedActivity)
        if (landscape) controller.get().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        controllers += controller
        return controller.setup().get()
    }

    private fun rows(list: RecyclerView) = list.adapter?.itemCount ?: 0

    /** A spot chart shows the ticker header, candles, the order book, the latest deals and the coin's introduction. */
    @Test
    fun spotChartShowsHeaderCandlesDepthDealsAndIntroduction() {
        val chart = openChart()
        assertEquals("btc_usdt", chart.coinPair.symbol)
        val head = chart.fragmentManager.findFragmentById(R.id.fg_kline_info) as ChartHeadFragment
        assertTrue(NetTestSupport.await { head.tv_price.text.isNotEmpty() })
        val chartView = chart.findViewById<ChartView>(R.id.chart)
        assertTrue(NetTestSupport.await { chartView.lastDate > 0 })

        val depth = chart.fragments[0] as DepthFragment
        assertTrue(NetTestSupport.await { rows(depth.mRecyclerView) > 0 })

        val pager = chart.findViewById<ViewPager>(R.id.fl_container)
        pager.currentItem = 1
        val deals = chart.fragments[1] as DealFragment
        assertTrue(NetTestSupport.await { rows(deals.mRecyclerView) > 0 })

        pager.currentItem = 2
        val name = chart.findViewById<TextView>(R.id.chart_coin_name)
        assertTrue(NetTestSupport.await { name.text.toString() == "Bitcoin" })
        // the coin's white paper shows and is a link
        val whitePaper = chart.findViewById<TextView>(R.id.chart_coin_white_paper)
        assertEquals("https://bitcoin.org/bitcoin.pdf", whitePaper.text.toString())
        assertTrue(whitePaper.hasOnClickListeners())

        // the bell opens the pair's price alert setup
        chart.findViewById<View>(R.id.iv_notify).performClick()
        val alert = shadowOf(chart).nextStartedActivity
        assertEquals(PriceRemindSetActivity::class.java.name, alert.component!!.className)
        assertEquals("btc_usdt", (alert.getSerializableExtra(PriceRemindSetActivity.locationKey) as PriceRemindBean.ItemLocationBean).symbol)

        // share: the chart stacked over the download footer opens the share sheet
        shadowOf(chart.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        chart.findViewById<View>(R.id.iv_share).performClick()
        chart.fragmentManager.executePendingTransactions()
        assertTrue((chart.fragmentManager.findFragmentByTag("share") as ShareFragment).path.endsWith(".png"))
    }

    /** The chart draws the loaded candles in the rising and falling colours, and the volume bars under them. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theChartDrawsCandlesAndVolumeBars() {
        val chart = openChart()
        val chartView = chart.findViewById<ChartView>(R.id.chart)
        assertTrue(NetTestSupport.await { chartView.lastDate > 0 })
        chartView.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        chartView.layout(0, 0, 600, 800)
        val bitmap = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888)
        chartView.draw(Canvas(bitmap))
        val rising = ContextCompat.getColor(chart, R.color.darkPositive)
        val falling = ContextCompat.getColor(chart, R.color.darkNegative)
        // candles in the top plot (3 of 5 shares of the height), volume bars in the next share
        fun count(color: Int, rows: IntRange) = rows.sumOf { y -> (0 until 600).count { x -> bitmap.getPixel(x, y) == color } }
        for (color in listOf(rising, falling)) {
            assertTrue(count(color, 0 until 400) > 1000)
            assertTrue(count(color, 490 until 610) > 1000)
        }
    }

    /** Choosing a period reloads the candles for it; choosing a sub-chart indicator shows it in the settings bar. */
    @Test
    fun periodAndIndicatorChoices() {
        val chart = openChart()
        val chartView = chart.findViewById<ChartView>(R.id.chart)
        assertTrue(NetTestSupport.await { chartView.lastDate > 0 })

        chart.findViewById<View>(R.id.settings_head_time_interval_rl).performClick()
        val periods = chart.findViewById<View>(R.id.chart_time_interval_settings)
        assertEquals(View.VISIBLE, periods.visibility)
        val fourHours = periods.findViewById<TextView>(R.id.chart_hour_4)
        fourHours.performClick()
        assertEquals(View.GONE, periods.visibility)
        assertEquals(60 * 4, chartView.templateSetting.period)
        assertEquals(fourHours.text, chart.findViewById<TextView>(R.id.settings_head_time_interval).text)
        assertTrue(NetTestSupport.await { chartView.lastDate > 0 })

        chart.findViewById<View>(R.id.settings_head_macd_rl).performClick()
        chart.findViewById<View>(R.id.chart_macd_settings).findViewById<View>(R.id.chart_kdj).performClick()
        assertEquals("KDJ", chartView.templateSetting.indicator)
        assertEquals("KDJ", chart.findViewById<TextView>(R.id.settings_head_macd).text.toString())
    }

    /** The parameter panel steps the selected sub-chart parameter up by one, marks the indicator changed, resets it to its default, and switches the theme. */
    @Test
    fun indicatorParametersAndTheme() {
        val chart = openChart()
        assertTrue(NetTestSupport.await { chart.findViewById<ChartView>(R.id.chart).lastDate > 0 })
        chart.findViewById<View>(R.id.settings_head_param_rl).performClick()
        val binding = ReflectionHelpers.getField<ChartParamSettingsBinding>(chart.findViewById(R.id.view_setting_param), "binding")
        shadowOf(Looper.getMainLooper()).idle()
        val value = ReflectionHelpers.getField<TextView>(binding, "tvRowB")
        val first = value.text.toString()
        value.performClick()
        binding.tvThemeMode.performClick()
        assertEquals((first.toInt() + 1).toString(), value.text.toString())
        assertTrue(binding.tvMaPeriod.isSelected)
        binding.tvMaPeriod.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(first, value.text.toString())
        assertFalse(binding.tvMaPeriod.isSelected)

        // the theme switch turns the chart light, and the choice is kept
        binding.rangeSwitch.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0))
        assertEquals(false, SPUtils.getBoolean("chart_theme", true))
        assertEquals(ContextCompat.getColor(chart, R.color.window_background_color),
                (chart.findViewById<View>(R.id.settings_head).background as ColorDrawable).color)
    }

    /** Landscape shows the chart with its own header and no tabs; the portrait button turns the screen back. */
    @Test
    fun landscapeChart() {
        val chart = openChart(landscape = true)
        assertNotNull(chart.fragmentManager.findFragmentById(R.id.fg_kline_info1) as ChartHeadFragment)
        val chartView = chart.findViewById<ChartView>(R.id.chart)
        assertTrue(NetTestSupport.await { chartView.lastDate > 0 })
        chart.findViewById<View>(R.id.portrait).performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, chart.requestedOrientation)
    }
}
