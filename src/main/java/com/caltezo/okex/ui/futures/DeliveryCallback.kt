/*
 * Listens on a websocket subscription and tells a TickerCallback when a delivery notice arrives;
 * failures are dropped without any effect.
 */
package com.caltezo.okex.ui.futures

import com.caltezo.biz.bean.ws.DelideliveryWsResp
import com.caltezo.core.net.ws.WsCallBack
import com.caltezo.core.net.ws.WsException
import com.caltezo.core.net.ws.v2.WsResp

class DeliveryCallback(
        private val owner: FuturesTickerModel,
        private val callBack: FuturesTickerModel.TickerCallback,
        tag: Any,
        key: String
) : WsCallBack<WsResp<DelideliveryWsResp?>>(tag, key) {
    /**
     * Calls onDelivery only when delivery is exactly true; a null response, null data or false all
     * do nothing.
     */
    override fun onResp(resp: WsResp<DelideliveryWsResp?>?) {
        if (resp?.data?.delivery == true) {
            callBack.onDelivery()
        }
    }

    override fun onFail(e: WsException?) {
    }
}
