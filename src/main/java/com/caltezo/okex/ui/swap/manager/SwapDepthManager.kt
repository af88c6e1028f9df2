/*
 * Runs one depth-of-book websocket feed for a swap contract, keeps the latest book in `lastDepth`,
 * and hands callers an aggregated, formatted copy. `subscribe5` stores a callback per `from`. When
 * the contract, `from` and level match the last call, it replays `lastDepth` at once; otherwise it
 * records the new state and, if `needSub`, opens the websocket. `handleDepth` treats "partial"
 * messages as a full book and anything else as an increment merged into it. Websocket messages go
 * to the callback of `lastFrom`.
 */
package com.caltezo.okex.ui.swap.manager

import com.caltezo.biz.bean.spot.BuySellDepthBean
import com.caltezo.biz.bean.swap.FuturesDepthResp
import com.caltezo.biz.bean.swap.SwapFuturesCoinListResp
import com.caltezo.biz.net.WsService3
import com.caltezo.biz.net.common.WsSessionManager
import com.caltezo.biz.util.ExchangeRateHelper
import com.caltezo.core.net.ws.WsCallBack
import com.caltezo.core.net.ws.WsException
import com.caltezo.core.net.ws.v3.WsSwapResp
import com.caltezo.okex.swap.manager.buildWsArgs
import com.caltezo.rxutils.SubHelper

object SwapDepthManager {

    /**
     *  own this instance sub who
     */
    private var lastFrom: String = "aaa"

    /**
     *  深度档位
     */
    private var depthLevel: Int = 5

    // 保存每个from 的回调
    private val callBacks = HashMap<String, (BuySellDepthBean.Depth) -> Unit>()

    /**
     * Holds the book from the latest "partial" message, and increments are merged into it. It
     * stays null after a contract change until the next partial arrives.
     */
    private var lastDepth: BuySellDepthBean.Depth? = null


    // 深度聚合使用的价格
    private var price: Double = 0.0

    // 保存各个地方订阅的合约名字,防止重复订阅
    private val contractItems = HashMap<String, SwapFuturesCoinListResp.SwapContractItem>()

    // 保存当前订阅合约名称
    private var contract: String = ""

    fun subscribe5(
        currentContract: SwapFuturesCoinListResp.SwapContractItem,
        price: Double,
        callBack: (BuySellDepthBean.Depth) -> Unit,
        from: String = "",
        level: Int = 5,
        needSub: Boolean = true
    ) {
        callBacks[from] = callBack
        // The price is replaced even on the replay path, so later aggregation uses the most recent
        // caller's price.
        this.price = price

        // Example: a caller subscribes to BTC at level 5, then again to BTC at level 5, and gets a
        // replay. Asking for level 10 instead resubscribes. If `lastDepth` is still null, the
        // replay is an empty Depth.
        if (currentContract.contract == contractItems[from]?.contract && lastFrom == from && depthLevel == level) {
            // 相同的合约，再次请求不进行ws订阅，直接把之前保存的数据回调给它
            callBack.invoke(
                formatAmounts(
                    buildDepth(
                        lastDepth,
                        this.price,
                        ExchangeRateHelper.getExchangeRate(),
                        contract, depthLevel
                    )
                )
            )
        } else {
            // A new contract drops the old book so its increments are never merged into it. The
            // same contract with another `from` or level keeps the book.
            if (currentContract.contract != contract) {
                // 合约发生改变,清空上一个合约的深度数据
                lastDepth = null
            }

            lastFrom = from
            depthLevel = level
            contractItems[from] = currentContract
            contract = currentContract.contract

            // 需要订阅合约期货
            if (needSub) {
                // With `needSub` false no subscription is opened here; the stored callback gets
                // data only when `handleDepth` runs.
                subscribeDepthWs(currentContract)
            }

        }
    }

    private fun subscribeDepthWs(item: SwapFuturesCoinListResp.SwapContractItem) {

        // The tag uses `lastFrom`, set just before this call, so `unsubscribe` with that same
        // `from` cancels this subscription.
        WsSessionManager.createService(WsService3::class.java)
            .subSwapNewFutureDepth(
                buildWsArgs("depth", item.contract)
            ).subscribe(object :
                WsCallBack<WsSwapResp<ArrayList<FuturesDepthResp>>>(this, "futures_depth_$lastFrom") {

                override fun onResp(data: WsSwapResp<ArrayList<FuturesDepthResp>>?) {
                    // A message can carry several contracts. Only the entry matching `item`'s
                    // contract, captured when subscribing, is handled.
                    data?.data?.find { item.contract == it.contract }?.apply {
                        handleDepth(this, data.action)
                    }

                }

                override fun onFail(data: WsException?) {
                    data?.printStackTrace()
                }
            })

    }

    /**
     *  处理深度数据
     */
    fun handleDepth(data: FuturesDepthResp, action: String): Unit? {
        return if (action == "partial") {
            lastDepth = data.convert(contract)
            callBacks[lastFrom]?.invoke(
                formatAmounts(
                    buildDepth(
                        lastDepth,
                        price,
                        ExchangeRateHelper.getExchangeRate(),
                        contract,
                        depthLevel
                    )
                )
            )
        } else {
            // An increment that arrives before any partial is ignored, and null is returned.
            lastDepth?.let {
                mergeDepth(it, data.convert(contract))
                callBacks[lastFrom]?.invoke(
                    formatAmounts(
                        buildDepth(
                            lastDepth,
                            price,
                            ExchangeRateHelper.getExchangeRate(),
                            contract,
                            depthLevel
                        )
                    )
                )
            }
        }
    }

    /**
     *  是基于深度数据，进行聚合，构建新的深度数据
     */
    fun buildDepth(
        depth: BuySellDepthBean.Depth?,
        limitPrice: Double,
        coinPrice: Double,
        contract: String,
        level: Int
    ): BuySellDepthBean.Depth {
        val newDepth = BuySellDepthBean.Depth()

        // A null depth or an empty contract yields an empty Depth. Asks pass side flag 1 and bids
        // pass 0 to `aggregateDepth`.
        depth?.let {
            if (contract.isNotEmpty()) {

                newDepth.mAsks =
                    aggregateDepth(it.mAsks, 1, limitPrice, level, contract, coinPrice)
                newDepth.mBids =
                    aggregateDepth(it.mBids, 0, limitPrice, level, contract, coinPrice)

            }
        }

        return newDepth
    }

    /**
     * Removing the contractItems entry makes the next subscribe5 for this from take the subscribe
     * path, which clears lastDepth when its contract differs from the current one.
     */
    fun unsubscribe(from: String) {
        // `lastFrom` and `lastDepth` are left as they are. If this `from` was `lastFrom`, later
        // messages find no callback and are not delivered.
        callBacks.remove(from)
        contractItems.remove(from)
        SubHelper.unsubscribe(this, "futures_depth_$from")
    }

}
