/*
 * Handles an HTTP index-ticker response for one base symbol. A missing data payload returns false
 * without notifying anyone; otherwise onIndexLoaded receives base and the index. Failures go to
 * onError and also return false.
 */
package com.caltezo.okex.ui.market.quote

import com.caltezo.biz.bean.futures.FutureTickerBean
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException

class TickerIndexCallback (
        private val dataSource: QuoteDataSource,
        private val listener: QuoteDataSource.QuoteListener?,
        private val base: String,
        tag: Any,
        name: String)
    : HttpCallback<BaseResp<FutureTickerBean.TickerIndex>>(tag, name) {

    override fun onResponse(t: BaseResp<FutureTickerBean.TickerIndex>): Boolean {
        if (null == t.data) {
            return false
        }
        // base is passed as the symbol, so listeners key the index by the requested name rather
        // than anything in the response.
        listener?.onIndexLoaded(base, t.data)
        return true
    }

    override fun onFail(exception: HttpException): Boolean {
        listener?.onError(exception)
        return false
    }
}
