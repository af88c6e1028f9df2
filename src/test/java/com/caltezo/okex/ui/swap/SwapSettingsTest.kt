package com.caltezo.okex.ui.swap

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.net.SwapApiService
import com.caltezo.core.net.NetTestSupport
import com.caltezo.exchange.stub.ExchangeServer
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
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

    private fun texts(view: View): List<TextView> =
            if (view is TextView) listOf(view) else (view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } } ?: emptyList()

    @Test
    fun automaticMarginIsTurnedOn() {
        val activity = Robolectric.buildActivity(SwapFuturesSettingsActivity::class.java).setup().get()
        val switch = activity.findViewById<View>(R.id.auto_margin_switch)
        assertTrue(NetTestSupport.await { switch.visibility == View.VISIBLE })
        assertFalse(switch.isSelected)

        switch.performClick()
        texts(ShadowDialog.getLatestDialog().window!!.decorView).first { it.text.toString() == activity.getString(R.string.ok) }.performClick()
        assertTrue(NetTestSupport.await { switch.isSelected })
        val settings = SwapTestSupport.call(ServiceManager.getService(SwapApiService::class.java).swapLoadFutureUserInfo()).data
        assertEquals(1, settings.autoIncreaseMargin)
    }
}
