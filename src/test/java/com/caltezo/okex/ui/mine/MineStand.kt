package com.caltezo.okex.ui.mine

import android.app.Activity
import android.app.Fragment
import com.caltezo.biz.bean.common.EmailRegistReq
import com.caltezo.biz.config.set
import com.caltezo.biz.bean.common.LoginBean
import com.caltezo.biz.bean.common.LoginResp
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.BizNetSupport
import com.caltezo.core.net.NetTestSupport
import com.caltezo.core.net.http.BaseResp
import com.caltezo.exchange.stub.ExchangeServer
import com.caltezo.okex.AppModules
import com.caltezo.requests.ServiceManager
import io.reactivex.Flowable
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.util.ReflectionHelpers

/** The account centre's tests: the server stand-in, a signed-up user, a fragment in a plain host. */
class MineStand {
    val server: ExchangeServer = ExchangeServer().start(0)
    val api: ApiService

    init {
        AppModules.start()
        BizNetSupport.setUp(server.httpUrl.trimEnd('/'), server.wsV2Url, server.wsV3Url)
        api = ServiceManager.getService(ApiService::class.java)
    }

    /** The app's own request set-up (RequestsConfig) on this server, with every service it registers. */
    fun appRequests(): MineStand {
        "KEY_OKEX_API_URL".set(server.httpUrl.trimEnd('/'))
        "KEY_OKEX_REFER_URL".set(server.httpUrl.trimEnd('/'))
        "KEY_OKEX_WS_URL".set(server.wsV2Url)
        "KEY_OKEX_WS_V3_URL".set(server.wsV3Url)
        ReflectionHelpers.setStaticField(Class.forName("com.caltezo.requests.ServiceManager\$InstanceHolder"), "INSTANCE",
                ReflectionHelpers.callConstructor(ServiceManager::class.java))
        return this
    }

    fun <T> call(flowable: Flowable<BaseResp<T>>): BaseResp<T> {
        var result: BaseResp<T>? = null
        flowable.subscribe({ result = it }, { it.printStackTrace() })
        assertTrue(NetTestSupport.await { result != null })
        return result!!
    }

    /** Signs up by email with the password "secret1" and keeps the session as the app does. */
    fun signUp(name: String = "ann@example.org") {
        val reg = EmailRegistReq()
        reg.loginName = name
        reg.password = "secret1"
        reg.passwordHash = AccountManager.getInstance().applyCipher("secret1")
        reg.validateCode = "123456"
        AccountManager.getInstance().login(name, call<LoginBean.LoginResp>(api.emailRegist(name, reg)).data, LoginResp.UserInfo())
    }

    fun <F : Fragment> host(fragment: F, screen: Class<out Activity> = Activity::class.java): F {
        val activity = Robolectric.buildActivity(screen).setup().get()
        activity.fragmentManager.beginTransaction().add(android.R.id.content, fragment).commit()
        activity.fragmentManager.executePendingTransactions()
        return fragment
    }

    /** Stops the server; a slow shutdown of its worker threads on a busy machine is no test failure. */
    fun stop() {
        try {
            server.stop()
        } catch (e: java.io.IOException) {
        }
    }
}
