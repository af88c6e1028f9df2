/*
 * Keeps one shared ticker cache per process. getOrCreateInstance builds it lazily on first use,
 * and setInstance(null) drops it so that the next call starts with an empty cache.
 */
package com.caltezo.okex.ui.market.quote

import com.caltezo.okex.ui.market.quote.QuoteDataSource.QuoteItem
import com.caltezo.okex.ui.market.quote.QuoteDataSource.QuoteList
import com.caltezo.biz.bean.common.TickerBean

class TickerCatch private constructor() {

    companion object {

        private var instance: TickerCatch? = null

        fun getInstance() = instance

        fun setInstance(tickerCatch: TickerCatch?) { instance = tickerCatch }

        fun getOrCreateInstance() : TickerCatch {
            if (getInstance() == null) {
                setInstance(TickerCatch())
            }
            return getInstance() as TickerCatch
        }
    }

    /**
     * Mutable and shared by every caller of the instance, so all readers see any edit or
     * replacement.
     */
    var tickers = arrayListOf<TickerBean.Resp.DataBean>()

    var tickerStore = QuoteList()

}
