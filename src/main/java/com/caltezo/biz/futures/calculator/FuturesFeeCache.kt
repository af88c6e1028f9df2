/*
 * Keeps one futures fee response in memory. loadFees hands the stored fees straight to the
 * callback when present; otherwise it requests fees for the symbol currently selected in
 * FuturesViewConfig, stores the data and then calls back. clear empties the store.
 */
package com.caltezo.biz.futures.calculator

import com.caltezo.biz.bean.futures.FuturesCalculatorResp
import com.caltezo.biz.futures.settings.FuturesViewConfig
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.common.WsSessionManager
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.rxutils.SubHelper

object FuturesFeeCache {
    private var fees: FuturesCalculatorResp? = null

    fun loadFees(callBack: (FuturesCalculatorResp) -> Unit) {
        fees?.let {
            callBack(it)
            return
        }
        WsSessionManager.createService(ApiService::class.java)
                .loadFuturesFees(FuturesViewConfig.getInstance().selectedSymbol)
                .subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<FuturesCalculatorResp>>(this) {
                    override fun onResponse(resp: BaseResp<FuturesCalculatorResp>?): Boolean {
                        // A null response stores nothing and never invokes the callback, so a
                        // caller may never be called back.
                        if (resp == null) return true
                        fees = resp.data
                        callBack(fees!!)
                        return false
                    }
                })
    }

    fun clear() {
        fees = null
        SubHelper.unsubscribe(this)
    }

}
