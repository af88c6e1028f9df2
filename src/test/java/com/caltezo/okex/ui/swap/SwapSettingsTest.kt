package com.caltezo.okex.ui.swap

import android.view.View
import android.widget.TextView
import com.caltezo.biz.net.SwapApiService
import com.caltezo.core.net.NetTestSupport
import com.caltezo.exchange.stub.ExchangeServer
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.ui.swap.SwapTestSupport.views
import com.caltezo.okex.ui.swap.menu.SwapTradeUnitSettingActivity
import com.caltezo.okex.ui.swap.menu.settings.SwapFuturesSettingsActivity
import com.caltezo.requests.ServiceManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The swap settings screen turns automatic margin on at the exchange once the dialog is confirmed, and shows it on. */
@RunWith(RobolectricTestRunner::class)
class SwapSettingsTest {
    private lateinit var server: ExchangeServer

    @Before
    fun setUp() {
        server = SwapTestSupport.start()
        OKexApp.mApplication = RuntimeEnvironment.getApplication()
    }

    @After
    fun tearDown() {
        SwapTestSupport.stop(server)
    }

    @Test
    fun automaticMarginIsTurnedOn() {
        val activity = Robolectric.buildActivity(SwapFuturesSettingsActivity::class.java).setup().get()
        val switch = activity.findViewById<View>(R.id.auto_margin_switch)
        assertTrue(NetTestSupport.await { switch.visibility == View.VISIBLE })
        assertFalse(switch.isSelected)

        switch.performClick()
        views(ShadowDialog.getLatestDialog().window!!.decorView).first { (it as? TextView)?.text?.toString() == activity.getString(R.string.ok) }.performClick()
        assertTrue(NetTestSupport.await { switch.isSelected })
        val settings = SwapTestSupport.call(ServiceManager.getService(SwapApiService::class.java).swapLoadFutureUserInfo()).data
        assertEquals(1, settings.autoIncreaseMargin)
    }

    /** The trade unit screen sets contracts as the unit at the exchange and hands the choice back. */
    @Test
    fun tradeUnitIsSetToContracts() {
        val activity = Robolectric.buildActivity(SwapTradeUnitSettingActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.item_0).performClick()
        assertTrue(NetTestSupport.await { activity.isFinishing })
        assertEquals(1, shadowOf(activity).resultIntent.getIntExtra("selected", -1))
        assertEquals(1, SwapTestSupport.call(SwapTestSupport.service.swapLoadFutureUserInfo()).data.tradeUnit)
    }
}
