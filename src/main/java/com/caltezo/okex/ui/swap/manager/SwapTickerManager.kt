/*
 * Delivers the ticker of one swap contract to a single callback. `start` stores the callback and
 * contract name, then fetches the ticker over HTTP. On a successful response it can add a
 * websocket subscription. Both paths pass data on only when its contract matches the stored name,
 * so replies for an earlier contract are dropped. `stop` clears the name, which makes those checks
 * fail, and cancels every subscription owned by this object.
 */
package com.caltezo.okex.ui.swap.manager

import com.caltezo.biz.bean.swap.SwapFutureTickerBean
import com.caltezo.biz.bean.swap.SwapFuturesCoinListResp
import com.caltezo.biz.net.SwapApiService
import com.caltezo.biz.net.WsService3
import com.caltezo.biz.net.common.WsSessionManager
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.ws.WsCallBack
import com.caltezo.core.net.ws.WsException
import com.caltezo.core.net.ws.v3.WsSwapResp
import com.caltezo.okex.swap.manager.buildWsArgs
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper

object SwapTickerManager {

    // 当前订阅的合约名称
    private var contract = ""
    private var callBack: ((SwapFutureTickerBean.SwapTicker) -> Unit)? = null

    /**
     *  没有contract相关信息，需要先http请求
     */
    fun start(contract: SwapFuturesCoinListResp.SwapContractItem, needSub: Boolean, callBack: (SwapFutureTickerBean.SwapTicker) -> Unit) {

        // Each `start` replaces the previous callback, so only the latest caller receives tickers.
        this.callBack = callBack
        this.contract = contract.contract
        loadTicker(needSub)
    }

    private fun loadTicker(needSub: Boolean) {
        ServiceManager.getService(SwapApiService::class.java)
            .swapGetFuturesTicker(contract).subscribe(object :
                BaseHttpCallback<BaseResp<SwapFutureTickerBean.SwapTicker>>(this) {

                override fun onResponse(resp: BaseResp<SwapFutureTickerBean.SwapTicker>?): Boolean {
                    // The websocket is opened only when the code is 0. A failed or thrown request
                    // leaves no live feed until `start` is called again.
                    if (resp?.code == 0) {
                        if (resp.data != null && resp.data.contract == contract) {
                            callBack?.invoke(resp.data)
                        }

                        if (needSub) {
                            subscribeTickerWs()
                        }
                    }

                    return false
                }

                override fun onException(e: Throwable?): Boolean {
                    return false
                }

            })
    }

    // 增加订阅ticker
    private fun subscribeTickerWs() {
        // The tag "swap_ticker" is the same for every contract. `stop` does not use it, because it
        // cancels everything through `unsubscribeAll`.
        WsSessionManager.createService(WsService3::class.java)
            .subSwapFutureTicker(buildWsArgs("ticker", contract))
            .subscribe(object :
                WsCallBack<WsSwapResp<ArrayList<SwapFutureTickerBean.SwapTicker>>>(this, "swap_ticker") {

                override fun onResp(data: WsSwapResp<ArrayList<SwapFutureTickerBean.SwapTicker>>?) {
                    // A message can hold several tickers; only the first whose contract matches
                    // the current name is delivered.
                    data?.data?.find { it.contract == contract }?.apply {
                        callBack?.invoke(this)
                    }
                }

                override fun onFail(data: WsException?) {

                }

            })
    }

    fun stop() {
        contract = ""
        SubHelper.unsubscribeAll(this)
    }
}
