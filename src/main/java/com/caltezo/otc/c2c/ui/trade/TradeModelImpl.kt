/*
 * User info comes from UserInfoManager, and trading orders are queried through the C2C API service
 * with a callback tagged by this instance. reload passes the same instance to
 * SubHelper.unsubscribe and then re-initialises UserInfoManager.
 */
package com.caltezo.otc.c2c.ui.trade

import com.caltezo.core.net.http.BaseResp
import com.caltezo.otc.UserInfoManager
import com.caltezo.otc.c2c.bean.C2CTradingOrderReq
import com.caltezo.otc.c2c.bean.C2CTradingOrderResp
import com.caltezo.otc.c2c.bean.UserVo
import com.caltezo.otc.c2c.net.C2CApiService
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper

class TradeModelImpl : TradeContract.TradeModel {

    override fun queryUserInfo(callBack: (UserVo) -> Unit) {
        UserInfoManager.fetchUserInfo(callBack)
    }

    override fun queryOrder(req: C2CTradingOrderReq, callback: (C2CTradingOrderResp?) -> Unit) {
        ServiceManager.getService(C2CApiService::class.java)
                .queryTradingOrder(req)
                .subscribe(object : BaseHttpCallback<BaseResp<C2CTradingOrderResp>>(this) {
                    override fun onResponse(resp: BaseResp<C2CTradingOrderResp>?): Boolean {
                        resp?.let {
                            // Code 0 hands data to the caller; any other code calls back with
                            // null, while a null response calls nothing at all.
                            when (it.code) {
                                0 -> {
                                    callback(it.data)
                                }
                                else -> {
                                    callback(null)
                                }
                            }
                        }
                        return true
                    }

                    // On an exception the caller's callback is never invoked, so it gets neither
                    // data nor null.
                    override fun onException(e: Throwable?): Boolean {
                        return false
                    }

                })

    }

    override fun reload() {
        SubHelper.unsubscribe(this)
        UserInfoManager.init()
    }
}
