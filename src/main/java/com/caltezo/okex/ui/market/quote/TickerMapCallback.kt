/*
 * Takes intl ticker groups and, inside the CoinPairsManager.queryOnlinePairs callback, shows a
 * copy of the first group in HashMap iteration order as the spot list. Empty maps and errors show
 * nothing.
 */
package com.caltezo.okex.ui.market.quote

import com.caltezo.biz.bean.common.TickerBean
import com.caltezo.biz.spot.buysell.manager.CoinPairsManager

class TickerMapCallback(val presenter: QuotePresenter) : TickerPresenter.IntlTickersListener {
    override fun onIntlTickers(resp: HashMap<String, TickerBean.Resp>) {
        CoinPairsManager.queryOnlinePairs {
            val list = ArrayList(resp.map { it.value })
            if (list.size > 0) {
                presenter.view?.showSpotList(ArrayList(list[0]))
            }
        }
    }

    override fun onError(e: Throwable) {
    }

}
