package com.caltezo.okex.ui.futures

import android.content.Intent
import android.os.Looper
import android.view.View
import com.caltezo.biz.futures.manager.FuturesCoinManager
import com.caltezo.biz.futures.settings.FuturesViewConfig
import com.caltezo.core.net.NetTestSupport
import com.caltezo.exchange.stub.ExchangeServer
import com.caltezo.okex.R
import com.caltezo.okex.ui.futures.menu.FuturesSelectActivity
import com.caltezo.okex.ui.spot.SpotTestSupport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Futures settings: the amount-unit picker saves the unit at the exchange and returns it. */
@RunWith(RobolectricTestRunner::class)
class FuturesSettingsTest {
    private lateinit var server: ExchangeServer

    @Before
    fun setUp() {
        server = SpotTestSupport.start()
        var loaded = false
        FuturesCoinManager.loadCoins { loaded = true }
        assertTrue(NetTestSupport.await { idle(); loaded })
        FuturesViewConfig.getInstance().selectContractById(FuturesCoinManager.getCoins().first().contracts!!.first().id)
    }

    @After
    fun tearDown() {
        SpotTestSupport.stop(server)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun unitPickerReturnsTheSavedUnit() {
        val intent = Intent(RuntimeEnvironment.getApplication(), FuturesSelectActivity::class.java)
        FuturesSelectActivity.SelectState().apply { currency = FuturesViewConfig.getInstance().selectedSymbol; category = 1; unit = 1 }.saveToIntent(intent)
        val activity = Robolectric.buildActivity(FuturesSelectActivity::class.java, intent).setup().get()
        activity.findViewById<View>(R.id.item_1).performClick()
        assertTrue(NetTestSupport.await { idle(); activity.isFinishing })
        assertEquals(1, shadowOf(activity).resultIntent.getIntExtra("selected", -1))
    }
}
