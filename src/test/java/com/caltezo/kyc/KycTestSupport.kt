package com.caltezo.kyc

import android.os.Looper
import com.caltezo.biz.bean.BrokerInfo
import com.caltezo.biz.bean.common.EmailRegistReq
import com.caltezo.biz.bean.common.LoginResp
import com.caltezo.biz.common.BrokerManager
import com.caltezo.biz.config.set
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.WsService2
import com.caltezo.core.net.NetTestSupport
import com.caltezo.core.net.common.SessionStore
import com.caltezo.core.net.ws.v2.WsV2Client
import com.caltezo.exchange.stub.ExchangeServer
import com.caltezo.kyc.bean.OkexKycLevel1Body
import com.caltezo.kyc.net.BigTradingVerifyApiService
import com.caltezo.kyc.net.KycApiService
import com.caltezo.kyc.net.KycRequests
import com.caltezo.kyc.settings.KycAppModule
import com.caltezo.okex.AppModules
import com.caltezo.requests.HttpConfig
import com.caltezo.requests.ServiceManager
import com.caltezo.utils.ContextUtils
import okhttp3.OkHttpClient
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/**
 * The app's start as far as kyc needs it (the app's RequestsConfig is not in the build yet): the
 * modules get the application and config, the server stand-in listens where KEY_OKEX_API_URL
 * points, the KYC services are registered as RequestsConfig registers them, and a user signs up.
 */
object KycTestSupport {
    fun start(): ExchangeServer {
        val app = AppModules.start()
        KycAppModule.mApp = app
        ContextUtils.init(app)
        val server = ExchangeServer().start(0)
        val url = server.httpUrl.trimEnd('/')
        "KEY_OKEX_API_URL".set(url)
        "KEY_OKEX_REFER_URL".set(url)
        "KEY_OKEX_WS_URL".set(server.wsV2Url)
        NetTestSupport.setUp()
        SessionStore.getInstance().init(app)
        val manager = ReflectionHelpers.callConstructor(ServiceManager::class.java)
        ReflectionHelpers.setStaticField(Class.forName("com.caltezo.requests.ServiceManager\$InstanceHolder"), "INSTANCE", manager)
        ReflectionHelpers.setField(manager, "config", object : HttpConfig() {
            override fun init() {
                ServiceManager.register(KycRequests())
                ServiceManager.registerServiceName(KycApiService::class.java, KycRequests.request)
                ServiceManager.registerServiceName(BigTradingVerifyApiService::class.java, KycRequests.request)
                ServiceManager.registerServiceName(ApiService::class.java, KycRequests.request)
                // the v2 socket the app's session manager rebuilds on login and logout
                ServiceManager.registerWsRequest(server.wsV2Url, WsV2Client(app, server.wsV2Url))
                ServiceManager.registerWsServiceName(WsService2::class.java, server.wsV2Url)
            }

            override fun getHeaders(): MutableMap<String, String> {
                AccountManager.getInstance().currentAccount?.loginToken?.let { headers["Authorization"] = it }
                return super.getHeaders()
            }

            override fun createClient() = OkHttpClient()
            override fun createSecondaryClient() = OkHttpClient()
        })
        // the broker the user chose at the app's start (the KYC home links to its domain)
        ReflectionHelpers.setField(BrokerManager, "selectedBroker", BrokerInfo(domainName = url))
        val req = EmailRegistReq().apply {
            loginName = "kim@example.org"; password = "secret1"; passwordHash = "secret1"; validateCode = "123456"
        }
        var login: com.caltezo.biz.bean.common.LoginBean.LoginResp? = null
        ServiceManager.getService(ApiService::class.java).emailRegist(req.loginName, req).subscribe({ login = it.data }, Throwable::printStackTrace)
        await { login != null }
        AccountManager.getInstance().login(req.loginName, login, LoginResp.UserInfo())
        return server
    }

    /** Level 1 done for China, as the level-1 screen submits it. */
    fun passLevelOne() {
        var done = false
        ServiceManager.getService(KycApiService::class.java)
            .submitOkexKycLevel1(OkexKycLevel1Body("CN", OkexKycLevel1Body.LevelOneForm("Li Lei", "110101199003071234")))
            .subscribe({ done = it.code == 0 }, Throwable::printStackTrace)
        await { done }
    }

    /** The highest level the KYC summary reports. */
    fun level(): Int {
        var info: KycInfo? = null
        KycManager.refreshKycInfo { info = it }
        await { info != null }
        return info!!.level
    }

    /** Runs the main looper (and lets the network answer) until done holds, for at most 5 s. */
    fun await(done: () -> Boolean): Boolean {
        for (i in 0 until 500) {
            if (done()) return true
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return done()
    }
}
