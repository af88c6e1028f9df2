package com.caltezo.okex.ui.mine

import android.app.Activity
import android.app.Fragment
import com.caltezo.biz.bean.common.EmailRegistReq
import com.caltezo.biz.bean.common.LoginBean
import com.caltezo.biz.bean.common.LoginResp
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.core.net.common.SessionStore
import com.caltezo.core.net.http.BaseResp
import com.caltezo.exchange.stub.ExchangeServer
import com.caltezo.okex.AppModules
import com.caltezo.requests.ServiceManager
import io.reactivex.Flowable
import org.robolectric.Robolectric

/** The account centre's tests: the app's start on the stand-in (AppModules), a user signed up by name, a fragment in a host. */
class MineStand {
    init {
        SessionStore.getInstance().init(AppModules.start())
    }

    val server: ExchangeServer = AppModules.startServer()
    val api: ApiService = ServiceManager.getService(ApiService::class.java)

    fun <T> call(flowable: Flowable<BaseResp<T>>): BaseResp<T> = AppModules.call(flowable)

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

    /** Closes the app's sockets, then stops the stand-in. */
    fun stop() = AppModules.stop(server)
}
