package com.caltezo.okex

import com.caltezo.exchange.stub.ExchangeServer
import org.junit.rules.ExternalResource

/** A test's run with the app on the stand-in: [start] before it (AppModules.startLoggedIn unless a part's own), AppModules.stop after it. */
open class AppSession(private val start: () -> ExchangeServer = AppModules::startLoggedIn) : ExternalResource() {
    lateinit var server: ExchangeServer

    override fun before() {
        server = start()
    }

    override fun after() = AppModules.stop(server)
}
