package com.caltezo.okex.ui.swap

import com.caltezo.core.net.NetTestSupport
import com.caltezo.core.net.http.BaseResp
import com.caltezo.exchange.stub.ExchangeServer
import com.caltezo.okex.AppModules
import com.caltezo.okex.swap.manager.FuturesCoinManager
import io.reactivex.Flowable
import org.junit.Assert.assertTrue

/** The exchange stand-in with one signed-up account and the swap contracts loaded; the app's network set-up points at it. */
object SwapTestSupport {
    const val CONTRACT = "BTC-USD-SWAP"

    fun start(): ExchangeServer {
        val server = AppModules.startLoggedIn()
        var loaded = false
        FuturesCoinManager.fetchCoinList { loaded = true }
        assertTrue(NetTestSupport.await { loaded })
        return server
    }

    fun stop(server: ExchangeServer) = AppModules.stop(server)

    fun <R : BaseResp<*>> call(flowable: Flowable<R>): R = AppModules.call(flowable)
}
