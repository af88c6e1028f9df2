package com.caltezo.okex.ui.futures

import android.content.Intent
import android.view.View
import com.caltezo.biz.futures.settings.FuturesViewConfig
import com.caltezo.core.net.NetTestSupport
import com.caltezo.okex.AppSession
import com.caltezo.okex.R
import com.caltezo.okex.ui.futures.FuturesTestSupport.confirm
import com.caltezo.okex.ui.futures.FuturesTestSupport.idle
import com.caltezo.okex.ui.futures.FuturesTestSupport.service
import com.caltezo.okex.ui.futures.menu.FuturesSelectActivity
import com.caltezo.okex.ui.futures.menu.settings.FuturesSettingsActivity
import com.caltezo.okex.ui.spot.SpotTestSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Futures settings: the amount-unit picker saves the unit at the exchange and returns it; the auto-margin switch turns it on after confirming. */
@RunWith(RobolectricTestRunner::class)
class FuturesSettingsTest {
    @get:Rule val app = AppSession(SpotTestSupport::start)

    @Before
    fun setUp() {
        FuturesTestSupport.selectContract()
    }

    @Test
    fun unitPickerReturnsTheSavedUnit() {
        val intent = Intent(RuntimeEnvironment.getApplication(), FuturesSelectActivity::class.java)
        FuturesSelectActivity.SelectState().apply { currency = FuturesViewConfig.getInstance().selectedSymbol; category = 1; unit = 1 }.saveToIntent(intent)
        val activity = Robolectric.buildActivity(FuturesSelectActivity::class.java, intent).setup().get()
        activity.findViewById<View>(R.id.item_1).performClick()
        assertTrue(NetTestSupport.await { idle(); activity.isFinishing })
        assertEquals(1, shadowOf(activity).resultIntent.getIntExtra("selected", -1))
    }

    @Test
    fun autoMarginSwitchTurnsItOn() {
        val activity = Robolectric.buildActivity(FuturesSettingsActivity::class.java).setup().get()
        val switch = activity.findViewById<View>(R.id.auto_margin_switch)
        assertTrue(NetTestSupport.await { idle(); switch.visibility == View.VISIBLE })
        assertFalse(switch.isSelected)
        switch.performClick()
        confirm(activity)
        assertTrue(NetTestSupport.await { idle(); switch.isSelected })
        val symbol = FuturesViewConfig.getInstance().selectedSymbol
        assertEquals(1, SpotTestSupport.call(service.loadFutureUserInfo(symbol)).data.isAutoConvert)
    }
}
