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
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class DebugActivityTest {

    @Test
    fun applyingHostsSwitchesTheApiAndSocketHosts() {
        // the host's network: Wi-Fi (Robolectric's default network has no type name)
        val wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI")
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(wifi)
        AppModules.start()
        val activity = Robolectric.buildActivity(DebugActivity::class.java).setup().get()
        activity.et_http.text = "http://127.0.0.1:18081"
        activity.et_ws_new.text = "ws://127.0.0.1:18081/ws/v2"

        activity.btn_confirm.performClick()

        assertEquals("http://127.0.0.1:18081", "KEY_OKEX_API_URL".require<String>())
        assertEquals("ws://127.0.0.1:18081/ws/v2", "KEY_OKEX_WS_URL".require<String>())
        assertEquals("http://127.0.0.1:18081", getHttpUrl())
        assertTrue(activity.tv_current_host.text.contains("http: http://127.0.0.1:18081"))
    }
}
