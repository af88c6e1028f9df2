// Stand-in for the exchange's server.
package com.caltezo.exchange.stub;

class OtcRoutes {
    private final ExchangeServer s;

    OtcRoutes(ExchangeServer s) {
        this.s = s;
    }

    void register() {
    }
}
