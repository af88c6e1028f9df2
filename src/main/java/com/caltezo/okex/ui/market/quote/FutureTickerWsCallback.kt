/*
 * Relays futures ticker updates from a websocket subscription to a TickerListener's onTicker, and
 * failures to its onError; a null listener drops both.
 */
package com.caltezo.okex.ui.market.quote

import com.caltezo.biz.bean.futures.FutureTickerBean
import com.caltezo.core.net.ws.WsCallBack
import com.caltezo.core.net.ws.WsException
import com.caltezo.core.net.ws.v2.WsResp

class FutureTickerWsCallback (
        private val dataSource: QuoteDataSource,
        private val listener: QuoteDataSource.TickerListener?,
        private val symbol: String,
        private val contractType: Int,
        tag: Any,
        name: String)
    : WsCallBack<WsResp<FutureTickerBean.Ticker>>(tag, name) {

    /**
     * resp.data is passed through as is; nothing here compares it with symbol or contractType.
     */
    override fun onResp(resp: WsResp<FutureTickerBean.Ticker>) {
        listener?.onTicker(resp.data)
    }

    override fun onFail(e: WsException) {
        listener?.onError(e)
    }
}
