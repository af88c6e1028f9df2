package com.caltezo.okex.ui.market.remind

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.caltezo.biz.bean.PriceRemindBean
import com.caltezo.core.net.NetTestSupport
import com.caltezo.okex.AppSession
import com.caltezo.okex.R
import com.caltezo.okex.ui.market.remind.coinpair.CoinPairPriceRemindFragment
import com.caltezo.okex.ui.market.remind.future.FuturePriceRemindFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PriceAlertsTest {
    @get:Rule val app = AppSession()

    @Before
    fun setUp() {
        PriceRemindCache.allAlerts.clear()
    }

    /** The location the chart's bell hands on for a spot pair. */
    private fun spotLocation() = PriceRemindBean.ItemLocationBean().apply {
        type = PriceRemindSetActivity.spotType
        symbol = "btc_usdt"
    }

    /** An alert set for a pair keeps the upper price as high and the lower as low, and then shows in "my alerts". */
    @Test
    fun setAlertThenListIt() {
        val intent = Intent(RuntimeEnvironment.getApplication(), PriceRemindSetActivity::class.java)
                .putExtra(PriceRemindSetActivity.locationKey, spotLocation())
        val set = Robolectric.buildActivity(PriceRemindSetActivity::class.java, intent).setup().get()
        assertEquals("BTC/USDT", set.findViewById<TextView>(R.id.tv_symbol).text.toString())
        assertTrue(NetTestSupport.await { set.spotTicker != null })

        set.btnSwitch!!.performClick()
        assertEquals(View.VISIBLE, set.llInput!!.visibility)
        set.editPriceUp!!.setText("90000")
        set.editPriceDown!!.setText("100")
        set.mBtnOk.performClick()
        val item = PriceRemindCache.getItem(set.spotTicker!!.marketFrom.toString())!!
        assertEquals(90000.0, item.hight, 0.0)
        assertEquals(100.0, item.low, 0.0)
        assertTrue(item.effect)

        // the app bar's action, shown as its sub-title, opens "my alerts"
        val action = ArrayList<View>().also { set.mAppBar.findViewsWithText(it, set.getString(R.string.price_remind_all), View.FIND_VIEWS_WITH_TEXT) }
        assertTrue(action.single().isShown)
        action.single().performClick()
        val list = Robolectric.buildActivity(PriceRemindV2Activity::class.java, shadowOf(set).nextStartedActivity).setup().get()
        assertEquals(1, list.mRecycler.adapter!!.itemCount)

        // tapping the alert in "my alerts" opens its pair's alert setup in place of the list
        list.mRecycler.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(NetTestSupport.await { list.isFinishing })
        val again = Robolectric.buildActivity(PriceRemindSetActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        assertEquals("BTC/USDT", again.findViewById<TextView>(R.id.tv_symbol).text.toString())
    }

    /** The alert lists by tab: the spot tab lists the server's pairs with their prices, the futures tab the contracts. */
    @Test
    fun alertListsByTab() {
        val intent = Intent(RuntimeEnvironment.getApplication(), PriceRemindActivity::class.java)
                .putExtra("item_location", spotLocation())
        val screen = Robolectric.buildActivity(PriceRemindActivity::class.java, intent).setup().get()
        val spot = screen.fragmentManager.fragments.filterIsInstance<CoinPairPriceRemindFragment>().single()
        assertTrue(NetTestSupport.await { (spot.mRecycler.adapter?.itemCount ?: 0) > 0 })

        screen.mViewPager.currentItem = 1
        val futures = screen.fragmentManager.fragments.filterIsInstance<FuturePriceRemindFragment>().single()
        assertTrue(NetTestSupport.await { (futures.mRecycler.adapter?.itemCount ?: 0) > 0 })
    }

    /** On the spot tab a lone decimal point typed as a pair's upper limit counts as no price: the switch asks for one. */
    @Test
    fun aLoneDecimalPointAsTheLimitAsksForAPrice() {
        val intent = Intent(RuntimeEnvironment.getApplication(), PriceRemindActivity::class.java)
                .putExtra("item_location", spotLocation())
        val screen = Robolectric.buildActivity(PriceRemindActivity::class.java, intent).setup().get()
        val list = screen.fragmentManager.fragments.filterIsInstance<CoinPairPriceRemindFragment>().single().mRecycler
        assertTrue(NetTestSupport.await { list.findViewHolderForAdapterPosition(0) != null })
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        row.findViewById<EditText>(R.id.et_price_upper_limit).setText(".")
        row.findViewById<View>(R.id.btn_switch).performClick()
        assertEquals(false, row.findViewById<View>(R.id.btn_switch).isSelected)
        assertEquals(screen.getString(R.string.input_remind_price), ShadowToast.getTextOfLatestToast())
    }
}
