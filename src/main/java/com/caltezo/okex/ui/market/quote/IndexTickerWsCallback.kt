/*
 * Relays index ticker updates from a websocket subscription to a TickerListener's onIndex, and
 * failures to its onError; a null listener drops both.
 */
package com.caltezo.okex.ui.market.quote

import com.caltezo.biz.bean.futures.FutureTickerBean
import com.caltezo.core.net.ws.WsCallBack
import com.caltezo.core.net.ws.WsException
import com.caltezo.core.net.ws.v2.WsResp

class IndexTickerWsCallback (
        private val dataSource: QuoteDataSource,
        private val listener: QuoteDataSource.TickerListener?,
        private val symbol: String,
        tag: Any,
        name: String)
    : WsCallBack<WsResp<FutureTickerBean.TickerIndex>>(tag, name) {

    override fun onResp(resp: WsResp<FutureTickerBean.TickerIndex>) {
        // Nothing here compares the pushed index with symbol before passing it on.
        listener?.onIndex(resp.data)
    }

    override fun onFail(e: WsException) {
        listener?.onError(e)
    }
}
