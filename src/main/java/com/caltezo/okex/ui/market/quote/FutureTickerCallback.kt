/*
 * Forwards index pushes from a futures subscription to the presenter's view, tagged with its base
 * key; ticker pushes and errors are dropped.
 */
package com.caltezo.okex.ui.market.quote

import com.caltezo.biz.bean.futures.FutureTickerBean

class FutureTickerCallback(val base: String,
                           val presenter: QuotePresenter) : QuoteDataSource.TickerListener {
    override fun onError(e: Throwable) {

    }

    override fun onIndex(resp: FutureTickerBean.TickerIndex) {
        presenter.view?.showIndexTicker(base, resp)
    }

    override fun onTicker(resp: FutureTickerBean.Ticker) {

    }


}
