/*
 * Passes the balance to the lambda only for a non-null response with code 0; other codes and null
 * responses are dropped silently, and exceptions return false.
 */
package com.caltezo.otc.c2c.ui.trade

import com.caltezo.core.net.http.BaseResp
import com.caltezo.otc.c2c.bean.C2CUserBalanceResp
import com.caltezo.requests.BaseHttpCallback

class UserBalanceCallback(private val outer: TradeModelImpl,
                          private val callback: (C2CUserBalanceResp) -> Unit,
                          tag: Any?) : BaseHttpCallback<BaseResp<C2CUserBalanceResp>>(tag) {


    override fun onResponse(resp: BaseResp<C2CUserBalanceResp>?): Boolean {
        resp?.let {
            when (it.code) {
                0 -> {
                    // data!! throws if a code-0 response carries no data.
                    callback(it.data!!)
                }
            }
        }
        return true
    }

    override fun onException(th: Throwable?): Boolean {
        return false
    }
}
