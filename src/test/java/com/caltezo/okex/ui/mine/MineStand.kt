package com.caltezo.okex.ui.mine

import android.app.Activity
import android.app.Fragment
import com.caltezo.biz.bean.common.EmailRegistReq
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

/** The account centre's tests: the server stand-in, a signed-up user, a fragment in a plain host. */
class MineStand {
    val server: ExchangeServer = ExchangeServer().start(0)
    val api: ApiService

    init {
        AppModules.start()
        BizNetSupport.setUp(server.httpUrl.trimEnd('/'), server.wsV2Url, server.wsV3Url)
        api = ServiceManager.getService(ApiService::class.java)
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

    fun stop() = server.stop()
}
