/*
 * Keeps one futures order book for the process. updateDepth stores a caller's callback under a
 * source key, then either replays the stored book or subscribes to the contract's level2 websocket
 * feed. A push with init set replaces the stored book, and later pushes are merged into it. Each
 * result goes through scaleDepth and formatDepthAmounts before it reaches the callback of the
 * current source. The book, precision, symbol and level count are shared by all sources, so the
 * latest updateDepth call decides how every later push is shaped. unsubscribe removes one source
 * and cancels its websocket tag.
 */
package com.caltezo.okex.ui.futures.manager

import com.caltezo.biz.bean.futures.Contract
import com.caltezo.biz.bean.futures.FuturesDepthResp
import com.caltezo.biz.bean.spot.BuySellDepthBean
import com.caltezo.biz.futures.manager.FuturesUtils
import com.caltezo.biz.net.WsService2
import com.caltezo.biz.net.common.WsSessionManager
import com.caltezo.biz.util.UserExchangeRate
import com.caltezo.core.net.ws.WsCallBack
import com.caltezo.core.net.ws.WsException
import com.caltezo.core.net.ws.v2.WsResp
import com.caltezo.rxutils.SubHelper

object FuturesDepthManager {

    /**
     * Starts at a value other than the default empty source, so the first call with that default
     * fails the currentFrom check and subscribes.
     */
    private var currentFrom = "aaa"
    private var currentSymbol = ""
    private var contracts = HashMap<String, Contract?>()
    private var callbacks = HashMap<String, ((BuySellDepthBean.Depth) -> Unit)?>()
    private var latestDepth: BuySellDepthBean.Depth? = null
    /**
     * The precision from the latest updateDepth call, used for every later push, whichever source
     * made that call.
     */
    private var scale = 0.0
    private var depthLevels: Int = 5

    /**
     * 更新depth
     */
    fun updateDepth(currentContract: Contract, dataPrecision: Double, callBack: (BuySellDepthBean.Depth) -> Unit, from: String = "", levels: Int = 5) {
        callbacks[from] = callBack
        scale = dataPrecision

        // 同一合约、来源和档位数时直接用已有深度回调
        if (currentContract.productId == contracts[from]?.productId && currentFrom == from && depthLevels == levels) {
            callBack(formatDepthAmounts(scaleDepth(latestDepth, scale, UserExchangeRate.getUsdCnyRate(), currentSymbol, depthLevels), currentSymbol))
        } else {
            // The book is cleared only when the contract id changes, so a change of source or
            // level count keeps the base for merging.
            if (currentContract.id != contracts[from]?.id) {
                latestDepth = null
            }

            // currentFrom has to be set before subscribeDepth, because the websocket tag and the
            // push handling both read it.
            currentFrom = from
            depthLevels = levels
            contracts[from] = currentContract
            currentSymbol = currentContract.symbol
            subscribeDepth(currentContract)
        }
    }

    private fun subscribeDepth(contract: Contract) {
        WsSessionManager.createService(WsService2::class.java)
                .subNewFutureDepth(FuturesUtils.newProductBean("level2", contract.productId))
                .subscribe(object : WsCallBack<WsResp<FuturesDepthResp>>(this, "futures_depth_" + currentFrom) {
                    override fun onResp(resp: WsResp<FuturesDepthResp>?) {
                        // Drops pushes for any product other than the current source's contract,
                        // so a subscription still delivering an older contract cannot overwrite
                        // the book.
                        if (resp?.productId == contracts[currentFrom]?.productId && resp != null) {
                            resp.data?.let { data ->
                                if (data.init) {
                                    latestDepth = data.convert(currentSymbol)
                                    callbacks[currentFrom]?.invoke(formatDepthAmounts(scaleDepth(latestDepth, scale, UserExchangeRate.getUsdCnyRate(), currentSymbol, depthLevels), currentSymbol))
                                } else {
                                    // A delta that comes before any init push is ignored because
                                    // there is no base book to merge it into.
                                    latestDepth?.let {
                                        val deltaDepth = data.convert(currentSymbol)
                                        // 增量数据合并到当前深度
                                        mergeDepth(it, deltaDepth)
                                        callbacks[currentFrom]?.invoke(formatDepthAmounts(scaleDepth(latestDepth, scale, UserExchangeRate.getUsdCnyRate(), currentSymbol, depthLevels), currentSymbol))
                                    }
                                }
                            }
                        }
                    }

                    override fun onFail(e: WsException) {

                    }
                })
    }

    /**
     * 动态调整深度档位
     */
    fun scaleDepth(depth: BuySellDepthBean.Depth?, dataPrecision: Double, unit: Double, symbol: String, levels: Int): BuySellDepthBean.Depth {
        // Returns an empty Depth when depth is null or symbol is empty. Asks are aggregated with
        // side 1 and bids with side 0.
        val scaleDepth = BuySellDepthBean.Depth()

        if (depth != null) {
            if (symbol.isNotEmpty()) {
                scaleDepth.mAsks = aggregateDepthItems(depth.mAsks, 1, dataPrecision, levels, symbol, unit)
                scaleDepth.mBids = aggregateDepthItems(depth.mBids, 0, dataPrecision, levels, symbol, unit)
            }
        }

        return scaleDepth
    }

    /**
     * 取消订阅
     */
    fun unsubscribe(from: String) {
        // Clears only this source's entries. latestDepth, currentFrom and the other shared fields
        // stay as they are.
        callbacks.remove(from)
        contracts.remove(from)
        SubHelper.unsubscribe(this, "futures_depth_" + from)
    }
}
