/*
 * Unwraps futures index pushes from a WebSocket subscription bound to a lifecycle tag and request
 * id. Each non-null payload goes to the lambda, and failures are dropped.
 */
package com.caltezo.okex.swap.manager

import com.caltezo.biz.bean.FuturesIndexResp
import com.caltezo.core.net.ws.WsCallBack
import com.caltezo.core.net.ws.WsException
import com.caltezo.core.net.ws.v2.WsResp

internal class FuturesIndexCallback(
    private val callback: (FuturesIndexResp) -> Unit,
    lifeTag: Any, requestId: Int
) : WsCallBack<WsResp<FuturesIndexResp?>>(lifeTag, requestId) {

    override fun onResp(data: WsResp<FuturesIndexResp?>?) {
        data?.data?.let {
            callback.invoke(it)
        }
    }

    override fun onFail(e: WsException?) {
        // ignore
    }
}
