// Stand-in for the exchange's server.
package com.caltezo.exchange.stub;

class KycRoutes {
    private final ExchangeServer s;

    KycRoutes(ExchangeServer s) {
        this.s = s;
    }

    void register() {
    }
}
