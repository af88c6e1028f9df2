/*
 * Keeps one live ticker feed for a contract. start stores the callback, symbol and contract-type
 * name, then fetches the current ticker over HTTP. Only after a response with code 0 does it open
 * a websocket subscription for further updates. Both sources deliver to the one stored callback,
 * and reset clears this state and cancels the subscriptions.
 */
package com.caltezo.okex.ui.futures.manager

import com.caltezo.biz.bean.futures.Contract
import com.caltezo.biz.bean.futures.FutureTickerBean
import com.caltezo.biz.futures.manager.FuturesUtils
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.WsService2
import com.caltezo.biz.net.common.WsSessionManager
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.ws.WsCallBack
import com.caltezo.core.net.ws.WsException
import com.caltezo.core.net.ws.v2.WsResp
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper

/**
 * 行情实时数据管理通用逻辑
 */
object TickerManager {
    private var symbol: String = ""
    private var contractType: String = ""
    /**
     * After reset this is null, so responses that arrive late are dropped without effect.
     */
    private var callBack: ((FutureTickerBean.Ticker)->Unit)? = null

    fun start(
        contract: Contract,
        callBack: (FutureTickerBean.Ticker)->Unit
    ) {
        this.callBack = callBack
        symbol = contract.symbol
        // The HTTP request and the websocket topic both send this derived name, not the raw
        // contract type.
        contractType = FuturesUtils.getWeekTypeName(contract.type)
        // All three fields must be set before this call, since the request reads symbol and
        // contractType.
        fetchTicker()
    }

    /**
     * 请求ticker首页数据
     */
    private fun fetchTicker() {
        ServiceManager.getService(ApiService::class.java)
            .getFuturesTicker(FutureTickerBean.FutureTickerReq().apply {
                 symbol = this@TickerManager.symbol
                 contractType = this@TickerManager.contractType
            })
            .subscribe(object :
                BaseHttpCallback<BaseResp<FutureTickerBean.FutureTickerResp>>(this) {

                override fun onResponse(baseResp: BaseResp<FutureTickerBean.FutureTickerResp>?): Boolean {
                    // A null response or a non-zero code stops here without subscribing, so a
                    // failed first fetch brings no live updates.
                    if (baseResp?.code == 0) {
                        // 有数据的情况
                        baseResp.data.let {
                            // Only the first ticker in the list is delivered; an empty list still
                            // goes on to subscribe.
                            if (it.isNotEmpty()) {
                                callBack?.invoke(it[0])
                            }
                        }
                        // 订阅ticker
                        subscribeTicker()
                    }
                    return false
                }

                override fun onException(e: Throwable?): Boolean {
                    return false
                }
            })
    }

    /**
     * 订阅ticker
     */
    private fun subscribeTicker() {
        WsSessionManager.createService(WsService2::class.java)
            .subFutureTicker(FuturesUtils.newWsBean("ticker", symbol, contractType))
            .subscribe(object : WsCallBack<WsResp<FutureTickerBean.Ticker>>(
                this, "futures_ticker"
            ) {
                override fun onResp(baseResp: WsResp<FutureTickerBean.Ticker>?) {
                    if (baseResp != null) {
                        // A push with null data is skipped; each non-null ticker goes straight to
                        // the callback.
                        baseResp.data.let {
                            if (it != null) {
                                callBack?.invoke(it)
                            }
                        }
                    }
                }

                override fun onFail(e: WsException?) {}
            })
    }

    /**
     * The callback is cleared here. The subscriptions were created with this object as owner,
     * so unsubscribeAll(this) cancels them.
     */
    fun reset() {
        symbol = ""
        contractType = ""
        callBack = null
        SubHelper.unsubscribeAll(this)
    }
}
