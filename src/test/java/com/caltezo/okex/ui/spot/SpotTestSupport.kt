package com.caltezo.okex.ui.spot

import com.caltezo.core.net.http.BaseResp
import com.caltezo.exchange.stub.ExchangeServer
import com.caltezo.okex.AppModules
import io.reactivex.Flowable

/** The exchange stand-in with one signed-up, logged-in account (AppModules); the futures tests start through it. */
object SpotTestSupport {
    fun start(): ExchangeServer = AppModules.startLoggedIn()

    fun <R : BaseResp<*>> call(flowable: Flowable<R>): R = AppModules.call(flowable)
}
