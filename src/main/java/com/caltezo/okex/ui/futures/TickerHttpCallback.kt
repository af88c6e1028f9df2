/*
 * Handles the HTTP ticker response by passing its data to the callback as a list of tickers;
 * failures are ignored.
 */
package com.caltezo.okex.ui.futures

import com.caltezo.biz.bean.futures.FutureTickerBean
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException

class TickerHttpCallback(
        private val owner: FuturesTickerModel,
        private val callback: FuturesTickerModel.TickerCallback,
        tag: Any,
        key: String
) : HttpCallback<BaseResp<FutureTickerBean.FutureTickerResp>>(tag, key) {
    override fun onResponse(resp: BaseResp<FutureTickerBean.FutureTickerResp>?): Boolean {
        // A null response or null data skips the callback; otherwise the data object is cast to an
        // ArrayList of Ticker before it is passed on.
        resp?.data?.apply {
            callback.onTickers(this as ArrayList<FutureTickerBean.Ticker>)
        }

        return true
    }

    override fun onFail(e: HttpException?): Boolean {
        return true
    }
}
