/*
 * Fetches market symbol lists through an ApiService built by WsSessionManager and hands each
 * result to the caller's HTTP callback.
 */
package com.caltezo.okex.ui.market

import com.caltezo.biz.bean.market.MarketBean
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.common.WsSessionManager
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback

class MarketModelImpl : MarketContract2.Model {
    /**
     * Does nothing, although the presenter's destroy still calls it.
     */
    override fun reload() {}

    fun loadSymbols(callback: HttpCallback<BaseResp<ArrayList<MarketBean.MSymbol>>>) {
        WsSessionManager.createService(ApiService::class.java)
            .loadQuotesSymbol().subscribe(callback)
    }

    /**
     * Same flow as loadSymbols, but for the international list, which the presenter picks when
     * type is not 0.
     */
    fun loadInternationalSymbols(callback: HttpCallback<BaseResp<ArrayList<MarketBean.MSymbol>>>) {
        WsSessionManager.createService(ApiService::class.java)
            .loadQuotesInternationalSymbol().subscribe(callback)
    }
}
