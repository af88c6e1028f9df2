/*
 * Handles the HTTP index ticker for a swap contract: on success it copies `futureIndex` into
 * `last`, caches the ticker and sends it to the current `from` callback. Any response, even a
 * failed one, opens the websocket when `needSub` is set.
 */
package com.caltezo.okex.ui.swap.manager

import com.caltezo.biz.bean.swap.SwapFutureTickerBean
import com.caltezo.core.net.http.BaseResp
import com.caltezo.requests.BaseHttpCallback

class SwapTickerIndexCallback(
    private val needSub: Boolean,
    private val contract: String,
    owner: Any
) : BaseHttpCallback<BaseResp<SwapFutureTickerBean.SwapTickerIndex>>(owner) {

    override fun onResponse(resp: BaseResp<SwapFutureTickerBean.SwapTickerIndex>?): Boolean {
        if (resp != null && resp.code == 0) {
            resp.data.last = resp.data.futureIndex
            SwapTickerIndexManager.indexTicker = resp.data
            SwapTickerIndexManager.callBacks[SwapTickerIndexManager.from]?.invoke(resp.data)
        }

        if (needSub) {
            SwapTickerIndexManager.subscribeIndexWs(contract)
        }
        return true
    }

    override fun onException(e: Throwable?): Boolean {
        return false
    }

}
