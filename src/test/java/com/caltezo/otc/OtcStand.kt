package com.caltezo.otc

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
}
