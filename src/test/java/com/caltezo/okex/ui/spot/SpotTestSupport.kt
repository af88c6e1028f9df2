package com.caltezo.okex.ui.spot

import com.caltezo.core.net.http.BaseResp
import com.caltezo.exchange.stub.ExchangeServer
import com.caltezo.okex.AppModules
import io.reactivex.Flowable

/** The exchange stand-in with one signed-up, logged-in account; the app's own request settings point at it. */
object SpotTestSupport {
    fun start(): ExchangeServer = AppModules.startLoggedIn()

    /** [start]: the app's request settings also open the v2 socket (tickers, depth, order pushes) at the stand-in. */
    fun startWithFeeds(): ExchangeServer = start()

    /** Closes the app's sockets and waits for them to close, then stops the stand-in. */
    fun stop(server: ExchangeServer) = AppModules.stop(server)

    fun <R : BaseResp<*>> call(flowable: Flowable<R>): R = AppModules.call(flowable)
}
