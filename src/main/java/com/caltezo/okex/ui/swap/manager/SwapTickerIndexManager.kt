/*
 * Holds the state shared with `SwapTickerIndexCallback`. `from` selects which entry of `callBacks`
 * receives updates, and `indexTicker` caches the last HTTP result. `subscribeIndexWs` opens the
 * index ticker websocket tagged "futures_index_" plus `from` and forwards messages through
 * `dispatchIndexTicker`.
 */
package com.caltezo.okex.ui.swap.manager

import com.caltezo.biz.bean.swap.SwapFutureTickerBean
import com.caltezo.biz.net.WsService3
import com.caltezo.biz.net.common.WsSessionManager
import com.caltezo.core.net.ws.WsCallBack
import com.caltezo.core.net.ws.WsException
import com.caltezo.core.net.ws.v2.WsResp
import com.caltezo.okex.swap.manager.buildIndexArgs

object SwapTickerIndexManager {
    private var symbol = ""

    var from: String = ""
        private set
    internal var callBacks = HashMap<String, (SwapFutureTickerBean.SwapTickerIndex) -> Unit>()

    internal var indexTicker: SwapFutureTickerBean.SwapTickerIndex? = null

    internal fun subscribeIndexWs(contract: String) {
        WsSessionManager.createService(WsService3::class.java)
            .subSwapIndexTicker(buildIndexArgs("ticker", contract, "index/"))
            .subscribe(object :
                WsCallBack<WsResp<ArrayList<SwapFutureTickerBean.SwapTickerIndex>>>(
                    this,
                    "futures_index_$from"
                ) {
                override fun onResp(data: WsResp<ArrayList<SwapFutureTickerBean.SwapTickerIndex>>?) {
                    // Null or empty lists are ignored, and only the first element is dispatched.
                    // Websocket values are passed on but not written into `indexTicker`.
                    if (data?.data != null && data.data.size > 0) {
                        dispatchIndexTicker(data.data[0])
                    }
                }

                override fun onFail(data: WsException?) {
                    data?.printStackTrace()
                }

            })
    }

    fun dispatchIndexTicker(data: SwapFutureTickerBean.SwapTickerIndex) {
        callBacks[from]?.invoke(data)
    }
}
