package com.caltezo.okex.ui.spot

import com.caltezo.biz.app.BizModule
import com.caltezo.biz.bean.common.EmailRegistReq
import com.caltezo.biz.bean.common.LoginResp
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.SpotApiService
import com.caltezo.biz.net.WsService2
import com.caltezo.biz.net.token.TokenHeaderUpdater
import com.caltezo.core.net.NetTestSupport
import com.caltezo.core.net.common.SessionStore
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.ws.v2.WsV2Client
import com.caltezo.core.store.KeyValueStore
import com.caltezo.exchange.stub.ExchangeServer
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
 * The exchange stand-in with one signed-up, logged-in account; the spot and futures services
 * point at it the way the app's request settings register them.
 */
object SpotTestSupport {
    fun start(): ExchangeServer {
        val server = ExchangeServer().start(0)
        val api = server.httpUrl.trimEnd('/')
        NetTestSupport.setUp()
        val app = RuntimeEnvironment.getApplication()
        SessionStore.getInstance().init(app)
        val values = hashMapOf<String, Any?>("KEY_OKEX_API_URL" to api, "KEY_OKEX_WS_URL" to server.wsV2Url)
        BizModule.mApp = app
        BizModule.mConfig = object : KeyValueStore {
            @Suppress("UNCHECKED_CAST")
            override fun <T> get(key: String): T = values[key] as T
            override fun <T> put(key: String, value: T) { values[key] = value }
            override fun contains(key: String) = values.containsKey(key)
        }
        val manager = ServiceManager::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        Class.forName("com.caltezo.requests.ServiceManager\$InstanceHolder").getDeclaredField("INSTANCE")
                .apply { isAccessible = true }.set(null, manager)
        ServiceManager::class.java.getDeclaredField("config").apply { isAccessible = true }.set(manager, object : HttpConfig() {
            override fun init() {
                ServiceManager.register(Api("okex", api))
                ServiceManager.registerServiceName(ApiService::class.java, "okex")
                ServiceManager.registerServiceName(SpotApiService::class.java, "okex")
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
        return server
    }

    /** [start] plus the v2 socket (tickers, depth, order pushes) where the app's request settings put it. */
    fun startWithFeeds(): ExchangeServer {
        val server = start()
        BizModule.mConfig.put("KEY_OKEX_WS_URL", server.wsV2Url)
        BizModule.mConfig.put("KEY_DEFAULT_USD_CNY_EXCHANGE_RATE", 6.5)
        BizModule.mConfig.put("KEY_EXCHANGE_CURRENCY_UNIT", "usdt")
        socket = WsV2Client(RuntimeEnvironment.getApplication(), server.wsV2Url)
        ServiceManager.registerWsRequest(server.wsV2Url, socket)
        ServiceManager.registerWsServiceName(WsService2::class.java, server.wsV2Url)
        return server
    }

    private var socket: WsV2Client? = null

    /** Closes the v2 socket and waits for it to close, then stops the stand-in. */
    fun stop(server: ExchangeServer) {
        socket?.disconnect()
        val state = com.caltezo.requests.ws.WsClient::class.java.getDeclaredField("state").apply { isAccessible = true }
        assertTrue(NetTestSupport.await { socket == null || state.getInt(socket) == 0 })
        socket = null
        // A pooled connection's handler thread may outlive the wait; the stand-in has answered every call by now.
        try { server.stop() } catch (e: java.io.IOException) { e.printStackTrace() }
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
