package com.caltezo.okex

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import com.caltezo.biz.app.BizModule
import com.caltezo.biz.bean.common.EmailRegistReq
import com.caltezo.biz.bean.common.LoginResp
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.config.set
import com.caltezo.core.app.CoreApplication
import com.caltezo.core.app2.AppDelegateManager
import com.caltezo.core.net.NetTestSupport
import com.caltezo.core.net.common.SessionStore
import com.caltezo.core.net.http.BaseResp
import com.caltezo.exchange.stub.ExchangeServer
import com.caltezo.im.app.ImApplication
import com.caltezo.okex.config.OkexConfig
import com.caltezo.okex.ui.brokers.BrokersSelectionActivity
import com.caltezo.okex.wiget.web.JsBridgeSetup
import com.caltezo.requests.ServiceManager
import com.caltezo.requests.ws.WsClient
import com.caltezo.utils.AppUtils
import com.caltezo.utils.ContextUtils
import io.reactivex.Flowable
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.util.ReflectionHelpers
import java.util.concurrent.atomic.AtomicReference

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
        "KEY_BROKER_API_URL".set(url)
        "KEY_BROKER_WS_V3_URL".set(server.wsV3Url)
        ReflectionHelpers.setStaticField(Class.forName("com.caltezo.requests.ServiceManager\$InstanceHolder"), "INSTANCE",
                ReflectionHelpers.callConstructor(ServiceManager::class.java))
        return server
    }

    /** The app's start, the stand-in, and one signed-up account logged in the way the login screen does it, after [beforeLogin] (a broker chosen). */
    fun startLoggedIn(beforeLogin: () -> Unit = {}): ExchangeServer {
        SessionStore.getInstance().init(start())
        val server = startServer()
        signUpAndLogIn(beforeLogin)
        return server
    }

    /** Signs one account up at the running stand-in and logs it in the way the login screen does it, after [beforeLogin]. */
    fun signUpAndLogIn(beforeLogin: () -> Unit = {}) {
        val req = EmailRegistReq().apply {
            loginName = "sam@example.org"; password = "secret1"; passwordHash = "secret1"; validateCode = "123456"
        }
        val login = call(ServiceManager.getService(ApiService::class.java).emailRegist(req.loginName, req)).data
        beforeLogin()
        AccountManager.getInstance().login(req.loginName, login, LoginResp.UserInfo())
    }

    /** Finds a broker by name on the brokers screen (the login screen's exchange row opens it) and picks it. */
    fun chooseBroker(name: String = "Demo") {
        val screen = Robolectric.buildActivity(BrokersSelectionActivity::class.java).setup().get()
        val brokers = screen.findViewById<RecyclerView>(R.id.rv_brokers_list)
        assertTrue(NetTestSupport.await { brokers.adapter != null })
        screen.findViewById<EditText>(R.id.et_search).setText(name)
        assertTrue(NetTestSupport.await { brokers.childCount == 1 })
        brokers.getChildAt(0).performClick()
    }

    /** Closes the app's sockets and waits for them to close, then stops the stand-in. */
    fun stop(server: ExchangeServer) {
        ServiceManager.getInstance().disconnectAll()
        val clients = ServiceManager::class.java.getDeclaredField("wsRequests").apply { isAccessible = true }
                .get(ServiceManager.getInstance()) as Map<*, *>
        val state = WsClient::class.java.getDeclaredField("state").apply { isAccessible = true }
        // Under load a closing handshake may still be under way: the stand-in then drops the connection.
        NetTestSupport.await { clients.values.all { state.getInt(it) == 0 } }
        // A pooled connection's handler thread may outlive the wait; the stand-in has answered every call by now.
        try { server.stop() } catch (e: java.io.IOException) { e.printStackTrace() }
    }

    fun <R : BaseResp<*>> call(flowable: Flowable<R>): R {
        val result = AtomicReference<R>()
        flowable.subscribe({ result.set(it) }, { it.printStackTrace() })
        assertTrue(NetTestSupport.await { result.get() != null })
        return result.get()
    }
}
