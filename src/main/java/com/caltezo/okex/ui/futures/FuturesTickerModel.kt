/*
 * Serves as the subscription owner for ticker data: reload cancels its SubHelper subscriptions,
 * and TickerCallback receives single tickers, ticker lists and delivery notices.
 */
package com.caltezo.okex.ui.futures

import com.caltezo.biz.bean.futures.FutureTickerBean
import com.caltezo.rxutils.SubHelper

class FuturesTickerModel : FuturesContract.FuturesModel {
    override fun reload() {
        SubHelper.unsubscribe(this)
    }

    interface TickerCallback {
        fun onTicker(data: FutureTickerBean.Ticker)
        fun onTickers(data: ArrayList<FutureTickerBean.Ticker>)
        fun onDelivery()
    }
}
