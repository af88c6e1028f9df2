/*
 * A MarketContract presenter in which every method does nothing.
 */
package com.caltezo.okex.ui.market

/**
 * 行情Presenter空实现
 */
class MarketNoopCallback : MarketContract.Presenter {
    override fun attachView(view: MarketContract.View) {}

    override fun detachView() {}

    override fun destroy() {}

    override fun reload() {}
}
