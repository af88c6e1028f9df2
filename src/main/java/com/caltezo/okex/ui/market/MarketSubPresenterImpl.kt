/*
 * A MarketSubContract presenter in which every method is empty, so attaching a view keeps no
 * reference to it.
 */
package com.caltezo.okex.ui.market

/**
 * 行情Presenter空实现
 */
class MarketSubPresenterImpl : MarketSubContract.Presenter {
    override fun attachView(view: MarketSubContract.View2) {}

    override fun detachView() {}

    override fun destroy() {}

    override fun reload() {}
}
