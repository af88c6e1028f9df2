package com.caltezo.otc

import android.app.Activity
import android.view.View
import com.caltezo.biz.bean.common.EmailRegistReq
import com.caltezo.biz.bean.common.LoginResp
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.exchange.stub.ExchangeServer
import com.caltezo.okex.AppModules
import com.caltezo.requests.ServiceManager

/** The app's start with the stand-in and a logged-in user (AppModules); a second user for the other side of a trade. */
object OtcStand {
    fun start(): ExchangeServer = AppModules.startLoggedIn()

    /** Registers a user on the stand-in and makes it the app's logged-in account; the answer logs it in again. */
    fun signUp(name: String): () -> Unit {
        val req = EmailRegistReq().apply {
            loginName = name; password = "secret1"; passwordHash = "secret1"; validateCode = "123456"
        }
        val login = AppModules.call(ServiceManager.getService(ApiService::class.java).emailRegist(req.loginName, req)).data
        val use = { AccountManager.getInstance().login(req.loginName, login, LoginResp.UserInfo()) }
        use()
        return use
    }

    /** A layout pass of the whole window on a 1080 x 1920 screen. */
    fun layOutScreen(activity: Activity) = activity.window.decorView.run {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    fun top(view: View) = IntArray(2).also { view.getLocationInWindow(it) }[1]
}
