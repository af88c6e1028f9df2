/*
 * Fetches an index ticker for a symbol over HTTP, then follows it over a websocket, passing each
 * value to the callback registered under the current `from` key. `updateIndex` is the entry point.
 * If the symbol and `from` match the last call, it replays the cached `indexTicker`. Otherwise it
 * stores `from`, the callback and the symbol, then loads. The load's response handler always
 * starts the websocket subscription, tagged "futures_index_" plus `from`; `unsubscribe` uses that
 * tag to cancel it.
 */
package com.caltezo.okex.ui.swap.manager

import com.caltezo.biz.bean.swap.FutureTickerBean
import com.caltezo.biz.net.SwapApiService
import com.caltezo.biz.net.WsService2
import com.caltezo.biz.net.common.WsSessionManager
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.ws.WsCallBack
import com.caltezo.core.net.ws.WsException
import com.caltezo.core.net.ws.v2.WsResp
import com.caltezo.okex.swap.manager.buildWsBean
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper

object FutureIndexManager {

    private var symbol = ""

    var from: String = ""
        private set

    private var callBacks = HashMap<String, (FutureTickerBean.TickerIndex) -> Unit>()

    private var indexTicker: FutureTickerBean.TickerIndex? = null

    fun updateIndex(symbol: String, callBack: (FutureTickerBean.TickerIndex) -> Unit, newfrom: String = "") {
        // On a repeat call the new callBack argument is not stored; the callback registered
        // earlier for this `from` gets the cached value. Nothing is delivered when no ticker has
        // arrived yet.
        if (this.symbol == symbol && this.from == newfrom) {
            if (indexTicker != null) {
                callBacks[this.from]?.invoke(indexTicker!!)
            }
            return
        }
        // `from` is set before the callback is stored and before loading, because both response
        // handlers look up `callBacks[from]` when data arrives, and the websocket tag is built
        // from it.
        this.from = newfrom
        callBacks[from] = callBack
        this.symbol = symbol
        loadIndexTicker(symbol)
    }

    /**
     *  加载指数价格 && 订阅指数价格
     */
    private fun loadIndexTicker(symbol: String) {
        // For example, "BTC" becomes "btc" and then "f_usd_btc"; "F_USD_BTC" becomes "f_usd_btc"
        // and gets no second prefix.
        var newSymbol = symbol.lowercase()
        if (!newSymbol.startsWith("f_usd")) {
            newSymbol = "f_usd_" + newSymbol
        }
        ServiceManager.getService(SwapApiService::class.java)
            .loadIndexTicker(newSymbol).subscribe(object :
                BaseHttpCallback<BaseResp<FutureTickerBean.TickerIndex>>(this) {
                override fun onResponse(resp: BaseResp<FutureTickerBean.TickerIndex>?): Boolean {
                    if (resp != null && resp.code == 0) {
                        indexTicker = resp.data
                        callBacks[from]?.invoke(resp.data)

                    }
                    // This runs for any response, including a non-zero code, so updates still
                    // start after a failed load; an exception skips it.
                    subscribeIndexTicker(newSymbol)
                    return true
                }

                override fun onException(e: Throwable?): Boolean {
                    return false
                }
            })
    }

    private fun subscribeIndexTicker(newSymbol: String) {
        WsSessionManager.createService(WsService2::class.java)
            .subSwapIndexTicker(buildWsBean("index_ticker", newSymbol))
            .subscribe(object : WsCallBack<WsResp<FutureTickerBean.TickerIndex>>(this, "futures_index_$from") {
                override fun onResp(resp: WsResp<FutureTickerBean.TickerIndex>?) {
                    if (resp?.data != null) {
                        indexTicker = resp.data
                        callBacks[from]?.invoke(resp.data)
                    }
                }

                override fun onFail(e: WsException?) {
                    e?.printStackTrace()
                }
            })
    }

    /**
     * Clearing `symbol` makes the next `updateIndex` reload even for the same symbol and `from`.
     * The `from` passed here must match the one used when subscribing, or the tag misses.
     */
    fun unsubscribe(from: String = "") {
        this.symbol = ""
        callBacks.clear()
        SubHelper.unsubscribe(this, "futures_index_$from")
    }
}
