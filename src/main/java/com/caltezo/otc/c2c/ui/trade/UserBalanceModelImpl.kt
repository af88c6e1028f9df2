/*
 * Implements the balance model with three C2C API requests, each tagged with this instance so
 * reload can unsubscribe them all through SubHelper. Every query invokes its callback only for a
 * non-null response with code 0; other codes, null responses and exceptions produce no callback,
 * so callers cannot tell a failure from a request still pending.
 */
package com.caltezo.otc.c2c.ui.trade

import com.caltezo.core.net.http.BaseResp
import com.caltezo.otc.c2c.bean.C2CUserBalanceResp
import com.caltezo.otc.c2c.net.C2CApiService
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper

class UserBalanceModelImpl : UserBalanceContract.UserBalanceModel {
    /**
     * Only cancels pending requests tagged with this model; no other state is reset.
     */
    override fun reload() {
        SubHelper.unsubscribe(this)
    }

    override fun queryAdCount(status:String, callback: (count: Int) -> Unit) {
        ServiceManager.getService(C2CApiService::class.java)
                .getCount(status)
                .subscribe(object : BaseHttpCallback<BaseResp<Int>>(this) {
                    override fun onResponse(resp: BaseResp<Int>?): Boolean {
                        if (resp != null && resp.code == 0) {
                            callback(resp.data)
                        }
                        return true
                    }

                    override fun onException(th: Throwable?): Boolean {
                        return false
                    }
                })
    }

    /**
     * Same handling as queryAdCount, but the request takes no status argument.
     */
    override fun queryTradingOrderCount(callback: (Int) -> Unit) {
        ServiceManager.getService(C2CApiService::class.java)
                .getTradingOrderCount()
                .subscribe(object : BaseHttpCallback<BaseResp<Int>>(this) {
                    override fun onResponse(resp: BaseResp<Int>?): Boolean {
                        if (resp != null && resp.code == 0) {
                            callback(resp.data)
                        }
                        return true
                    }

                    override fun onException(th: Throwable?): Boolean {
                        return false
                    }
                })
    }

    override fun queryBalance(currencySymbol: String, callback: (C2CUserBalanceResp) -> Unit) {
        ServiceManager.getService(C2CApiService::class.java)
                .queryUserBalance(currencySymbol)
                .subscribe(object : BaseHttpCallback<BaseResp<C2CUserBalanceResp>>(this) {
                    override fun onResponse(resp: BaseResp<C2CUserBalanceResp>?): Boolean {
                        // Unlike the count queries, this also requires non-null data, so a code-0
                        // response without a body is dropped here, whereas UserBalanceCallback
                        // would throw on it.
                        if (resp?.data != null && resp.code == 0) {
                            callback(resp.data!!)
                        }
                        return true
                    }
                    override fun onException(th: Throwable?): Boolean {
                        return false
                    }

                })
    }
}
