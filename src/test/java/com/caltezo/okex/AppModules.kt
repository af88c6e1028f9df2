package com.caltezo.okex

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.caltezo.biz.app.BizModule
import com.caltezo.biz.config.set
import com.caltezo.core.app.CoreApplication
import com.caltezo.core.app2.AppDelegateManager
import com.caltezo.exchange.stub.ExchangeServer
import com.caltezo.im.app.ImApplication
import com.caltezo.okex.config.OkexConfig
import com.caltezo.okex.wiget.web.JsBridgeSetup
import com.caltezo.requests.ServiceManager
import com.caltezo.utils.AppUtils
import com.caltezo.utils.ContextUtils
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.util.ReflectionHelpers

/**
 * The part of the app's start (OKexApp.onBaseContextAttached and onCreate) that is in the build
 * yet: the module delegates get the application and OkexConfig, the app and context holders are
 * set, the JS bridge is registered.
 * Tests go through the manifest's application once OKexApp compiles (it needs otc, kyc and the
 * market share screen).
 */
object AppModules {
    fun start(): Application {
        val app = hostNetwork()
        AppDelegateManager.register(CoreApplication(app, OkexConfig), BizModule(app, OkexConfig), ImApplication(app, OkexConfig))
        AppDelegateManager.dispatchAttachBaseContext(app)
        AppUtils.init(app)
        ContextUtils.init(app)
        JsBridgeSetup.register()
        return app
    }

    /** The host's network: Wi-Fi (Robolectric's default network has no type name). */
    fun hostNetwork(): Application {
        val app = RuntimeEnvironment.getApplication()
        val wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI")
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(wifi)
        return app
    }

    /**
     * The exchange server stand-in on a free port with the app's hosts pointed at it; the network
     * set-up (RequestsConfig) runs again for them at the next request.
     */
    fun startServer(): ExchangeServer {
        val server = ExchangeServer().start(0)
        val url = server.httpUrl.trimEnd('/')
        "KEY_OKEX_API_URL".set(url)
        "KEY_OKEX_REFER_URL".set(url)
        "KEY_OKEX_WS_URL".set(server.wsV2Url)
        "KEY_OKEX_WS_V3_URL".set(server.wsV3Url)
        ReflectionHelpers.setStaticField(Class.forName("com.caltezo.requests.ServiceManager\$InstanceHolder"), "INSTANCE",
                ReflectionHelpers.callConstructor(ServiceManager::class.java))
        return server
    }
}
