/*
 * Forwards each ticker pushed over the websocket to a TickerCallback; failures are ignored.
 */
package com.caltezo.okex.ui.futures

import com.caltezo.biz.bean.futures.FutureTickerBean
import com.caltezo.core.net.ws.WsCallBack
import com.caltezo.core.net.ws.WsException
import com.caltezo.core.net.ws.v2.WsResp

class TickerWsCallback(
        private val owner: FuturesTickerModel,
        private val callback: FuturesTickerModel.TickerCallback,
        tag: Any,
        key: Int
) : WsCallBack<WsResp<FutureTickerBean.Ticker>>(tag, key) {
    override fun onResp(resp: WsResp<FutureTickerBean.Ticker>?) {
        // Returns early on a null response, so onTicker is called only for a non-null one.
        resp?: return

        callback.onTicker(resp.data)
    }

    override fun onFail(e: WsException?) {
    }
}
