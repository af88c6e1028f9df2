/*
 * Fetches the index ticker for one symbol over HTTP, caches it, and then keeps it updated through
 * a websocket subscription. fetchIndexTicker either replays the cached ticker or records the
 * source and callback before calling requestIndexTicker. A reply from requestIndexTicker starts
 * subscribeFuturesTicker. Every HTTP and websocket result goes to the callback stored under the
 * current from, which is read when the result arrives. reset clears the callbacks and symbol and
 * drops the subscription tagged with the given from.
 */
package com.caltezo.otc.common.manager

import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.ws.WsCallBack
import com.caltezo.core.net.ws.WsException
import com.caltezo.core.net.ws.v2.WsBean
import com.caltezo.core.net.ws.v2.WsResp
import com.caltezo.otc.b2c.rate.SymbolRateCache
import com.caltezo.otc.b2c.bean.IndexTickerReq
import com.caltezo.otc.b2c.bean.IndexTickerResp
import com.caltezo.otc.b2c.net.OtcWsService
import com.caltezo.otc.c2c.net.C2CApiService
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper

object IndexTickerManager {
    @JvmField val instance = this


    /**
     * Set only by a successful HTTP reply; websocket pushes are passed on without being stored
     * here.
     */
    private var latestTicker: IndexTickerResp? = null

    var tag = "c2c_trade"
        private set
    private var symbol = ""

    var from = ""
        private set
    private val callbacks = HashMap<String, (IndexTickerResp) -> Unit>()
    fun fetchIndexTicker(symbol: String, callBack: (IndexTickerResp) -> Unit, newFrom: String) {
        // On a repeat call the callBack argument is ignored, and the callback registered earlier
        // for this from receives the cached ticker.
        if (this.symbol == symbol && from == newFrom) {
            // Same symbol and source: hand out the cached ticker if there is one
            if (latestTicker != null) {
                callbacks[from]?.invoke(latestTicker!!)
            }
        } else {
            // from is set before the request because both reply paths look up callbacks[from] at
            // delivery time. A later call with another from therefore redirects replies that are
            // still pending.
            from = newFrom
            callbacks[from] = callBack
            this.symbol = symbol
            requestIndexTicker(symbol)
        }
    }

    private fun requestIndexTicker(symbol: String) {
        ServiceManager.getService(C2CApiService::class.java)
            .loadIndexTicker(IndexTickerReq(symbol))
            .subscribe(object : BaseHttpCallback<BaseResp<IndexTickerResp>>(this@IndexTickerManager) {
                override fun onResponse(resp: BaseResp<IndexTickerResp>?): Boolean {
                    // Only code 0 refreshes the cache and the CNY rate, but the websocket
                    // subscription below starts for any reply.
                    if (resp?.code == 0) {
                        latestTicker = resp.data
                        latestTicker?.let {
                            SymbolRateCache.setRate("cny", it.usdCnyRate)
                        }
                        callbacks[from]?.invoke(resp.data)
                    }
                    // For example, "BTC" subscribes to channel "f_usd_btc". A failed request
                    // (onException) makes no subscription.
                    subscribeFuturesTicker(symbol.lowercase())
                    return true
                }

                override fun onException(e: Throwable?): Boolean {
                    return false
                }

            })
    }

    private fun subscribeFuturesTicker(symbol: String) {
        ServiceManager.getWsService(OtcWsService::class.java)
            .subIndexTicker(WsBean("futures", "index_ticker", "f_usd_$symbol", "usd", "0"))
            .subscribe(object : WsCallBack<WsResp<IndexTickerResp>>(this@IndexTickerManager, "index_ticker$from") {
                override fun onFail(e: WsException?) {
                    try {
                        e?.printStackTrace()
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }

                override fun onResp(resp: WsResp<IndexTickerResp>?) {
                    resp?.data?.let {
                        callbacks[from]?.invoke(it)
                    }
                }
            })
    }

    /**
     * Clearing symbol makes the next fetchIndexTicker request again even for the same symbol and
     * from, while latestTicker is kept.
     */
    fun reset(from: String) {
        callbacks.clear()
        symbol = ""
        SubHelper.unsubscribe(IndexTickerManager, "index_ticker$from")
    }
}
