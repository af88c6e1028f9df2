/*
 * Keeps one shared spot depth, fed by one of two websocket streams, and sends every update to the
 * listeners registered by type. subscribeFullDepth opens the "depth" stream, where an init message
 * sets the depth and later messages are merged into it. subscribeDepth opens the "full_depth"
 * stream, where each message replaces the depth. Opening one stream cancels the other and clears
 * that stream's symbol. Repeating a subscribe for the symbol already open replays the cached
 * depth. createDepth builds aggregated views from the cache, and reset cancels both streams.
 */
package com.caltezo.okex.ui.spot.buysell.manager

import com.caltezo.biz.bean.common.CoinPairsBean
import com.caltezo.biz.bean.spot.BuySellDepthBean
import com.caltezo.biz.net.WsService2
import com.caltezo.biz.net.common.WsSessionManager
import com.caltezo.core.net.ws.WsCallBack
import com.caltezo.core.net.ws.WsException
import com.caltezo.core.net.ws.v2.WsBean
import com.caltezo.core.net.ws.v2.WsResp
import com.caltezo.okex.coin.aggregateDepth
import com.caltezo.okex.coin.mergeAllDepth
import com.caltezo.okex.coin.createDepth
import com.caltezo.rxutils.SubHelper

object DepthManager {
    //key=type
    private val callbacks = HashMap<String, (BuySellDepthBean.Depth?) -> Unit>()

    private var currentSymbol: String = "" //缓存当前币对
    /**
     * Shared by both streams: replaced by snapshots or init messages, and merged in place by
     * incremental messages.
     */
    private var depth: BuySellDepthBean.Depth? = null //缓存当前深度缓存
    private var currentCoin: CoinPairsBean.CoinPairsItem? = null
    private var paused = false
    private var depthInitialized = false //初始化深度是否加载过
    private var fullDepthMode = false

    /**
     * Symbol of the open "full_depth" stream, just as currentSymbol is for the "depth" stream; an
     * empty value forces the next subscribe to reconnect.
     */
    private var currentDepthSymbol: String = "" //缓存当前币对

    /**
     * 请求币对的全量深度信息
     */
    fun subscribeFullDepth(type: String, symbol: String, currentCoin: CoinPairsBean.CoinPairsItem, callBack: (depth: BuySellDepthBean.Depth?) -> Unit) {
        // Stopping "full_depth" first leaves only the "depth" stream writing to the shared cache.
        SubHelper.cancel(this, "full_depth")
        fullDepthMode = false
        // Registering under an existing type replaces that listener, and every listener receives
        // every update.
        callbacks[type] = callBack
        // For a new symbol, the old stream and cache are dropped, and currentDepthSymbol is
        // cleared so a later subscribeDepth reopens its stream.
        if (currentSymbol != symbol) {
            SubHelper.cancel(this, "depth")
            depth = null
            currentSymbol = symbol
            currentDepthSymbol = ""
            this.currentCoin = currentCoin
            requestDepth()
        } else if (currentSymbol.isNotEmpty()) {
            callBack(depth)
        }
    }

    /**
     * 请求币对的不定长深度信息
     */
    fun subscribeDepth(type: String, symbol: String, currentCoin: CoinPairsBean.CoinPairsItem, callBack: (depth: BuySellDepthBean.Depth?) -> Unit) {
        SubHelper.cancel(this, "depth")
        fullDepthMode = true
        callbacks[type] = callBack
        // Mirrors subscribeFullDepth, but for a repeated symbol it replays the cache
        // unconditionally.
        if (currentDepthSymbol != symbol) {
            SubHelper.cancel(this, "full_depth")
            depth = null
            currentDepthSymbol = symbol
            currentSymbol = ""
            this.currentCoin = currentCoin
            requestFullDepth()
        } else {
            callBack(depth)
        }
    }

    private fun requestFullDepth() {
        // The symbol must contain "_": "btc_usdt" sends base "btc" and quote "usdt".
        val split = currentDepthSymbol.split("_")
        paused = false
        WsSessionManager
                .createService(WsService2::class.java)
                .fullDepth(WsBean("spot", "full_depth", split[0], split[1], "0"))
                .subscribe(object : WsCallBack<WsResp<BuySellDepthBean.Resp>>(this, "full_depth") {
                    override fun onResp(bean: WsResp<BuySellDepthBean.Resp>?) {
                        // Each message is a whole snapshot that replaces the cache with no symbol
                        // check; nothing happens until currentCoin is set.
                        bean?.data?.let {
                            currentCoin?.let { coin ->
                                depth = createDepth(it, coin)
                                callbacks.forEach {
                                    it.value.invoke(depth)
                                }
                            }
                        }
                    }

                    // Errors are only printed; listeners get no call and no retry starts.
                    override fun onFail(e: WsException?) {
                        e?.printStackTrace()
                    }
                })
    }

    private fun requestDepth() {
        // The same "base_quote" precondition as requestFullDepth applies.
        val split = currentSymbol.split("_")
        paused = false
        WsSessionManager
                .createService(WsService2::class.java)
                .depth(WsBean("spot", "depth", split[0], split[1], "0"))
                .subscribe(object : WsCallBack<WsResp<BuySellDepthBean.Resp>>(this, "depth") {
                    override fun onResp(bean: WsResp<BuySellDepthBean.Resp>?) {
                        bean?.data?.let {
                            // Updates are applied only when bean base "_" quote equals the coin
                            // symbol; for example, with coin "btc_usdt", a message for "eth_usdt"
                            // is skipped.
                            currentCoin?.let { coin ->
                                if (coin.symbol == bean.base + "_" + bean.quote) {
                                    // An init message resets the depth from scratch; increments
                                    // that arrive before any snapshot are dropped because depth is
                                    // still null.
                                    if (it.init) {
                                        depth = createDepth(it, coin)
                                        depthInitialized = true
                                    } else {
                                        depth?.let { targetDepth ->
                                            mergeAllDepth(targetDepth, it, coin)
                                        }
                                    }
                                }

                            }
                        }
                        // Runs for every message, applied or skipped, so listeners get the current
                        // cache either way; nothing is sent while no snapshot exists.
                        depth?.let { hanlderDepth ->
                            callbacks.forEach {
                                it.value.invoke(hanlderDepth)
                            }
                        }
                    }

                    override fun onFail(e: WsException?) {
                        e?.printStackTrace()
                    }
                })
    }

    /**
     * Cancels both streams and clears currentSymbol and currentDepthSymbol, so the next subscribe
     * call reconnects.
     */
    fun reset() {
        // Listeners are dropped too, so every caller must subscribe again after a reset.
        callbacks.clear()
        paused = true
        // With both symbols empty, any non-empty symbol on the next subscribe opens a fresh stream
        // and clears depth.
        currentSymbol = ""
        currentDepthSymbol = ""
        SubHelper.cancel(this, "depth")
        SubHelper.cancel(this, "full_depth")
    }

    /**
     * Unlike reset, this leaves streams and symbols in place: updates keep changing depth with no
     * listener, and a later subscribe for the same symbol replays the cache.
     */
    fun clearCallbacks() {
        callbacks.clear()
    }

    /**
     * Returns an empty Depth when nothing is cached or coin is null; otherwise asks and bids are
     * each aggregated from the cache at the given accuracy, and numMarket matters only as zero
     * versus non-zero.
     */
    fun createDepth(accuracy: Double, numMarket: Int, coin: CoinPairsBean.CoinPairsItem?, isAmountUp: Boolean): BuySellDepthBean.Depth {
        val sellDepth = BuySellDepthBean.Depth()
        val cachedDepth = depth
        if (cachedDepth != null && coin != null) {
            sellDepth.mAsks =
                    aggregateDepth(cachedDepth.mAsks, 1, accuracy, 5, numMarket != 0, coin, isAmountUp)
            sellDepth.mBids =
                    aggregateDepth(cachedDepth.mBids, 0, accuracy, 5, numMarket != 0, coin, isAmountUp)
        }
        return sellDepth
    }
}
