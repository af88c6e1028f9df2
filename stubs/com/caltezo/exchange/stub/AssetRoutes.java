// Stand-in for the exchange's server.
package com.caltezo.exchange.stub;

class AssetRoutes {
    private final ExchangeServer s;

    AssetRoutes(ExchangeServer s) {
        this.s = s;
    }

    void register() {
    }
}
