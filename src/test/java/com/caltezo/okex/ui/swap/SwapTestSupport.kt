package com.caltezo.okex.ui.swap

import com.caltezo.biz.bean.common.EmailRegistReq
import com.caltezo.biz.bean.common.LoginResp
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.core.net.NetTestSupport
import com.caltezo.core.net.common.SessionStore
import com.caltezo.core.net.http.BaseResp
import com.caltezo.exchange.stub.ExchangeServer
import com.caltezo.okex.AppModules
import com.caltezo.okex.swap.manager.FuturesCoinManager
import com.caltezo.requests.ServiceManager
import com.caltezo.requests.ws.WsClient
import io.reactivex.Flowable
import org.junit.Assert.assertTrue
import java.util.concurrent.atomic.AtomicReference

/** The exchange stand-in with one signed-up account and the swap contracts loaded; the app's network set-up points at it. */
object SwapTestSupport {
    const val CONTRACT = "BTC-USD-SWAP"

    /** Closes the app's sockets and waits for them to close, so the stand-in can shut down. */
    fun closeSocket() {
        ServiceManager.getInstance().disconnectAll()
        val clients = ServiceManager::class.java.getDeclaredField("wsRequests").apply { isAccessible = true }
                .get(ServiceManager.getInstance()) as Map<*, *>
        val state = WsClient::class.java.getDeclaredField("state").apply { isAccessible = true }
        assertTrue(NetTestSupport.await { clients.values.all { state.getInt(it) == 0 } })
    }

    fun start(): ExchangeServer {
        SessionStore.getInstance().init(AppModules.start())
        val server = AppModules.startServer()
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
}
