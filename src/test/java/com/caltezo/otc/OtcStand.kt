package com.caltezo.otc

import com.caltezo.biz.app.BizModule
import com.caltezo.biz.bean.common.EmailRegistReq
import com.caltezo.biz.bean.common.LoginResp
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.core.net.NetTestSupport
import com.caltezo.core.net.common.SessionStore
import com.caltezo.core.store.KeyValueStore
import com.caltezo.exchange.stub.ExchangeServer
import com.caltezo.otc.b2c.net.OtcApiService
import com.caltezo.otc.b2c.net.OtcRequestConfig
import com.caltezo.otc.c2c.net.C2CApiService
import com.caltezo.requests.ApiRequest
import com.caltezo.requests.HttpConfig
import com.caltezo.requests.ServiceManager
import com.caltezo.utils.ContextUtils
import okhttp3.OkHttpClient
import org.robolectric.RuntimeEnvironment

/**
 * The otc screens against the server stand-in: the services registered as the app's RequestsConfig
 * does (not in the build yet), the session token sent as Authorization, a signed-up user.
 */
object OtcStand {
    fun start(): ExchangeServer {
        val server = ExchangeServer().start(0)
        // a fresh ServiceManager each time: services cached by an earlier test point at its server
        val fresh = ServiceManager::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        Class.forName("com.caltezo.requests.ServiceManager\$InstanceHolder").getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, fresh)
        NetTestSupport.setUp()
        val app = RuntimeEnvironment.getApplication()
        SessionStore.getInstance().init(app)
        ContextUtils.init(app)
        val values = hashMapOf<String, Any?>("KEY_OKEX_API_URL" to server.httpUrl.trimEnd('/'), "KEY_OKEX_REFER_URL" to server.httpUrl)
        BizModule.mApp = app
        BizModule.mConfig = object : KeyValueStore {
            @Suppress("UNCHECKED_CAST")
            override fun <T> get(key: String): T = values[key] as T
            override fun <T> put(key: String, value: T) { values[key] = value }
            override fun contains(key: String) = values.containsKey(key)
        }
        val config = ServiceManager::class.java.getDeclaredField("config").apply { isAccessible = true }
        config.set(ServiceManager.getInstance(), object : HttpConfig() {
            override fun init() {
                ServiceManager.register(object : ApiRequest() {
                    override fun getUrl() = "okex"
                    override fun getBaseUrl() = server.httpUrl.trimEnd('/')
                    override fun getHeaders(): Map<String, String> = HashMap()
                })
                ServiceManager.register(OtcRequestConfig())
                ServiceManager.registerServiceName(ApiService::class.java, "okex")
                ServiceManager.registerServiceName(C2CApiService::class.java, OtcRequestConfig.getRequest())
                ServiceManager.registerServiceName(OtcApiService::class.java, OtcRequestConfig.getRequest())
            }

            override fun getHeaders(): Map<String, String> {
                AccountManager.getInstance().currentAccount?.loginToken?.let { headers["Authorization"] = it }
                return super.getHeaders()
            }

            override fun createClient() = OkHttpClient()
            override fun createSecondaryClient() = OkHttpClient()
        })
        signUp("ann@example.org")
        return server
    }

    /** Registers a user on the stand-in and makes it the app's logged-in account. */
    fun signUp(name: String) {
        val req = EmailRegistReq().apply {
            loginName = name; password = "secret1"; passwordHash = "secret1"; validateCode = "123456"
        }
        var login: com.caltezo.biz.bean.common.LoginBean.LoginResp? = null
        ServiceManager.getService(ApiService::class.java).emailRegist(req.loginName, req).subscribe({ login = it.data }, { it.printStackTrace() })
        NetTestSupport.await { login != null }
        AccountManager.getInstance().login(req.loginName, login, LoginResp.UserInfo())
    }
}
