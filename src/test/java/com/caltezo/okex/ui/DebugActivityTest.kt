/*
 * Drives the debug screen after the modules start. New HTTP and WebSocket hosts are typed into its
 * fields and confirmed, and the test checks that they land in the API and socket URL settings,
 * come back from getHttpUrl and show in the current-host label.
 */
package com.caltezo.okex.ui

import com.caltezo.biz.config.require
import com.caltezo.okex.AppModules
import com.caltezo.okex.coin.getHttpUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DebugActivityTest {

    @Test
    fun applyingHostsSwitchesTheApiAndSocketHosts() {
        AppModules.start()
        val activity = Robolectric.buildActivity(DebugActivity::class.java).setup().get()
        activity.et_http.text = "http://127.0.0.1:18081"
        activity.et_ws_new.text = "ws://127.0.0.1:18081/ws/v2"

        // The assertions follow with no looper idling, so the click must apply both fields before
        // it returns.
        activity.btn_confirm.performClick()

        assertEquals("http://127.0.0.1:18081", "KEY_OKEX_API_URL".require<String>())
        assertEquals("ws://127.0.0.1:18081/ws/v2", "KEY_OKEX_WS_URL".require<String>())
        assertEquals("http://127.0.0.1:18081", getHttpUrl())
        assertTrue(activity.tv_current_host.text.contains("http: http://127.0.0.1:18081"))
    }
}
