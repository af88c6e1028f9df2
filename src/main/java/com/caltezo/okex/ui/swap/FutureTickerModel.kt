/*
 * Supplies the swap screen's model, whose reload cancels every subscription that SubHelper has
 * registered under this instance. It also holds a nested HTTP callback that passes the data of a
 * ticker response to a TickerCallback.
 */
package com.caltezo.okex.ui.swap

import com.caltezo.biz.bean.swap.FutureTickerBean
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.rxutils.SubHelper
import java.util.ArrayList

class FutureTickerModel : SwapFuturesContract.Model {
    override fun reload() {
        SubHelper.unsubscribe(this)
    }

    interface TickerCallback {
        fun onTickers(tickers: ArrayList<FutureTickerBean.Ticker>)
    }

    class TickerHttpCallback(val model: FutureTickerModel, val callback: TickerCallback, tag: Any?, hud: String?) : HttpCallback<BaseResp<FutureTickerBean.FutureTickerResp>>(tag, hud) {
        override fun onResponse(resp: BaseResp<FutureTickerBean.FutureTickerResp>?): Boolean {
            // A null response or null data is dropped without calling the callback. Both this
            // branch and onFail return true whatever the outcome.
            resp?.data?.let {
                callback.onTickers(it)
            }
            return true
        }

        override fun onFail(exception: HttpException?): Boolean {
            return true
        }

    }
}
