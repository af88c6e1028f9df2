/*
 * Forwards each delivery message from a websocket subscription to an optional DeliveryListener,
 * and subscription failures to its onError; a null listener drops both.
 */
package com.caltezo.okex.ui.market.quote

import com.caltezo.biz.bean.ws.DelideliveryWsResp
import com.caltezo.core.net.ws.WsCallBack
import com.caltezo.core.net.ws.WsException
import com.caltezo.core.net.ws.v2.WsResp

class DeliveryWsCallback (
        private val dataSource: QuoteDataSource,
        private val listener: QuoteDataSource.DeliveryListener?,
        tag: Any,
        name: String)
    : WsCallBack<WsResp<DelideliveryWsResp>>(tag, name) {

    override fun onResp(resp: WsResp<DelideliveryWsResp>) {
        // resp.data is passed on unchanged, with no check against a symbol.
        listener?.onDelivery(resp.data)
    }

    override fun onFail(e: WsException) {
        listener?.onError(e)
    }
}
