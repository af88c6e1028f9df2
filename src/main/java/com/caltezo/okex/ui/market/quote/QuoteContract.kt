/*
 * Declares the MVP contract for the market quote screen. The view methods let the presenter render
 * spot, futures, favorite and search data and toggle a loading state for each section. The
 * presenter operations let the view start ticker, spot and delivery subscriptions, trigger loads
 * and tear everything down. QuoteFavorView and QuoteSpotView add nothing beyond what
 * ReloadListener declares.
 */
package com.caltezo.okex.ui.market.quote

import com.caltezo.biz.bean.common.TickerBean
import com.caltezo.biz.bean.futures.FutureTickerBean
import com.caltezo.core.base.MvpView
import com.caltezo.core.base.Presenter
import com.caltezo.core.base.ReloadListener
import java.util.ArrayList

interface QuoteContract {
    interface QuoteView : MvpView {
        fun clearAll()

        //spot
        fun showSpotTicker(ticker: TickerBean.Resp.DataBean)
        fun showSpotList(list: ArrayList<TickerBean.Resp.DataBean>)
        fun showSpotLoading(loading: Boolean)

        //future
        fun showFutureTicker(ticker: FutureTickerBean.Ticker)
        /**
         * The symbol is passed separately from the index data.
         */
        fun showIndexTicker(symbol: String, tickerIndex: FutureTickerBean.TickerIndex)
        fun showFutureLoading(loading: Boolean)

        /**
         * Loads the coin pairs of the current category into the list; when subscribe is set, also
         * subscribes to their symbols.
         */
        fun showCoinPairs(loading: Boolean, subscribe: Boolean)

        //favor
        fun showFavorList(list: ArrayList<QuoteFavorBean>)
        fun showFavorLoading(loading: Boolean)

        //search
        fun showSearchList(list: ArrayList<TickerBean.Resp.DataBean>)
    }

    interface QuotePresenter : Presenter<QuoteView> {
        fun subscribeTicker(type: Int, symbol: String)
        fun subscribeSpotTicker(symbol: String)
        fun subscribeDelivery(symbol: String)

        fun setQuoteType(type: Int)

        fun loadFutureQuotes()
        fun loadFavorites()
        fun loadAllTickersOnce()
        fun loadSearchList()

        fun onDestroy()
    }

    interface QuoteFavorView : ReloadListener {
    }

    interface QuoteSpotView : ReloadListener {
    }
}
