package com.caltezo.okex.ui.swap

import com.caltezo.biz.app.BizModule
import com.caltezo.biz.bean.common.EmailRegistReq
import com.caltezo.biz.bean.common.LoginResp
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.SwapApiService
import com.caltezo.biz.net.WsService3
import com.caltezo.biz.net.token.TokenHeaderUpdater
import com.caltezo.core.net.NetTestSupport
import com.caltezo.core.net.common.SessionStore
import com.caltezo.core.net.ws.v3.WsV3Client
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.store.KeyValueStore
import com.caltezo.exchange.stub.ExchangeServer
import com.caltezo.okex.swap.manager.FuturesCoinManager
import com.caltezo.requests.ApiRequest
import com.caltezo.requests.HttpConfig
import com.caltezo.requests.ServiceManager
import io.reactivex.Flowable
import okhttp3.Headers
import okhttp3.OkHttpClient
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.atomic.AtomicReference

/**
 * The exchange stand-in with one signed-up account and the swap contracts loaded; the app's
 * services point at it the way the app's RequestsConfig (not in the build yet) registers them.
 */
object SwapTestSupport {
    const val CONTRACT = "BTC-USD-SWAP"
    private var socket: WsV3Client? = null

    /** Closes the v3 socket and waits for it to close, so the stand-in can shut down. */
    fun closeSocket() {
        socket?.disconnect()
        val state = com.caltezo.requests.ws.WsClient::class.java.getDeclaredField("state").apply { isAccessible = true }
        assertTrue(NetTestSupport.await { socket == null || state.getInt(socket) == 0 })
    }

    fun start(): ExchangeServer {
        val server = ExchangeServer().start(0)
        val api = server.httpUrl.trimEnd('/')
        NetTestSupport.setUp()
        val app = RuntimeEnvironment.getApplication()
        SessionStore.getInstance().init(app)
        val values = hashMapOf<String, Any?>("KEY_OKEX_API_URL" to api, "KEY_OKEX_WS_V3_URL" to server.wsV3Url)
        BizModule.mApp = app
        BizModule.mConfig = object : KeyValueStore {
            @Suppress("UNCHECKED_CAST")
            override fun <T> get(key: String): T = values[key] as T
            override fun <T> put(key: String, value: T) { values[key] = value }
            override fun contains(key: String) = values.containsKey(key)
        }
        val ws = WsV3Client(app, server.wsV3Url)
        socket = ws
        val manager = ServiceManager::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        Class.forName("com.caltezo.requests.ServiceManager\$InstanceHolder").getDeclaredField("INSTANCE")
                .apply { isAccessible = true }.set(null, manager)
        ServiceManager::class.java.getDeclaredField("config").apply { isAccessible = true }.set(manager, object : HttpConfig() {
            override fun init() {
                for (name in arrayOf("okex", "swap_api")) ServiceManager.register(Api(name, api))
                ServiceManager.registerServiceName(ApiService::class.java, "okex")
                ServiceManager.registerServiceName(SwapApiService::class.java, "swap_api")
                ServiceManager.registerWsRequest(server.wsV3Url, ws)
                ServiceManager.registerWsServiceName(WsService3::class.java, server.wsV3Url)
            }

            override fun getHeaders(): MutableMap<String, String> {
                val headers = super.getHeaders()
                AccountManager.getInstance().currentAccount.loginToken?.let { headers["Authorization"] = it }
                return headers
            }

            override fun createClient() = OkHttpClient()
            override fun createSecondaryClient() = OkHttpClient()
        })
        val req = EmailRegistReq().apply {
            loginName = "sam@example.org"; password = "secret1"; passwordHash = "secret1"; validateCode = "123456"
        }
        val login = call(ServiceManager.getService(ApiService::class.java).emailRegist(req.loginName, req)).data
        AccountManager.getInstance().login(req.loginName, login, LoginResp.UserInfo())
        var loaded = false
        FuturesCoinManager.fetchCoinList { loaded = true }
        assertTrue(NetTestSupport.await { loaded })
        return server
    }

    fun <R : BaseResp<*>> call(flowable: Flowable<R>): R {
        val result = AtomicReference<R>()
        flowable.subscribe({ result.set(it) }, { it.printStackTrace() })
        assertTrue(NetTestSupport.await { result.get() != null })
        return result.get()
    }

    private class Api(private val name: String, private val base: String) : ApiRequest() {
        override fun getUrl() = name
        override fun getBaseUrl() = base
        override fun getHeaders(): MutableMap<String, String> = HashMap()
        override fun onResponseHeaders(headers: Headers) {
            super.onResponseHeaders(headers)
            TokenHeaderUpdater.syncToken(headers)
        }
    }
}
