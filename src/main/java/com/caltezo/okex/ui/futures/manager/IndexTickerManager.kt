/*
 * Sends the index ticker for one symbol to a callback stored under a source key. It first makes a
 * one-off HTTP request and then opens a websocket subscription for pushes. Symbol, source and the
 * last HTTP value are shared, so only one symbol and source pair is live at a time. Switching to a
 * new pair cancels the previous source's websocket tag. unsubscribe resets the symbol and drops
 * all callbacks.
 */
package com.caltezo.okex.ui.futures.manager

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

object IndexTickerManager {

    private var currentSymbol = ""
    private var currentFrom = ""
    private var latestIndex: FutureTickerBean.TickerIndex? = null
    private var callbacks = HashMap<String, ((FutureTickerBean.TickerIndex) -> Unit)?>()

    fun subscribeTicker(symbol: String, callBack: (FutureTickerBean.TickerIndex) -> Unit, newfrom: String = "") {
        // For the same symbol and source, the stored callback gets latestIndex again. The callBack
        // passed in this call is not registered.
        if (currentSymbol == symbol && currentFrom == newfrom) {
            latestIndex?.let { callbacks[currentFrom]?.invoke(it) }
        } else {
            // Cancels the old tag before currentFrom is reassigned, because the tag is built from
            // the old source.
            SubHelper.unsubscribe(this, "futures_index_" + currentFrom)
            currentFrom = newfrom
            callbacks[currentFrom] = callBack
            currentSymbol = symbol
            loadTickerHttp(symbol)
        }
    }

    private fun loadTickerHttp(symbol: String) {
        ServiceManager.getService(ApiService::class.java).loadIndexTicker(symbol)
                .subscribe(object : BaseHttpCallback<BaseResp<FutureTickerBean.TickerIndex>>(this) {
                    override fun onResponse(resp: BaseResp<FutureTickerBean.TickerIndex>?): Boolean {
                        if (resp != null && resp.code == 0) {
                            // latestIndex is updated only here, so a replay gives the HTTP value
                            // and not the latest websocket push.
                            latestIndex = resp.data
                            callbacks[currentFrom]?.invoke(resp.data)
                        }
                        // 无论请求结果如何都接着订阅推送
                        subscribeTickerWs(symbol)
                        return true
                    }

                    // The websocket subscription is started only from onResponse, so after an
                    // exception no pushes are subscribed.
                    override fun onException(e: Throwable?): Boolean {
                        return false
                    }
                })
    }

    private fun subscribeTickerWs(symbol: String) {
        WsSessionManager.createService(WsService2::class.java)
                .subIndexTicker(FuturesUtils.newWsBean("index_ticker", symbol))
                .subscribe(object : WsCallBack<WsResp<FutureTickerBean.TickerIndex>>(this, "futures_index_" + currentFrom) {
                    override fun onResp(resp: WsResp<FutureTickerBean.TickerIndex>?) {
                        // symbol is captured when subscribing, so pushes from a subscription whose
                        // symbol is no longer current are dropped.
                        if (symbol == currentSymbol) resp?.data?.let { callbacks[currentFrom]?.invoke(it) }
                    }

                    override fun onFail(e: WsException) {

                    }
                })
    }

    fun unsubscribe(from: String = "") {
        // Clearing the symbol makes the next subscribeTicker take the full path, even when symbol
        // and source are unchanged.
        currentSymbol = ""
        callbacks.clear()
        SubHelper.unsubscribe(this, "futures_index_" + from)
    }

    fun getCurrentFrom(): String? = currentFrom
}
