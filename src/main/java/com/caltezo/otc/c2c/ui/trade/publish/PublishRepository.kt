/*
 * Implements PublishModel by getting C2CApiService from ServiceManager for each request and
 * subscribing a callback whose owner is this repository. Each loader calls the caller's lambda
 * only for a non-null response with code 0. Other codes, null responses and exceptions are
 * dropped, so callers never hear of a failure. reload passes the same object to
 * SubHelper.unsubscribe.
 */
package com.caltezo.otc.c2c.ui.trade.publish

import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.otc.b2c.bean.HeadPriceReq
import com.caltezo.otc.b2c.bean.HeadPriceResp
import com.caltezo.otc.b2c.bean.NotesResp
import com.caltezo.otc.c2c.bean.C2CUserBalanceResp
import com.caltezo.otc.c2c.bean.UserVo
import com.caltezo.otc.c2c.net.C2CApiService
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper

class PublishRepository : PublishContract.PublishModel {

    override fun loadHeadPrice(req: HeadPriceReq, callback: (HeadPriceResp) -> Unit) {
        ServiceManager.getService(C2CApiService::class.java).loadHeadPrice(req)
                .subscribe(object : BaseHttpCallback<BaseResp<HeadPriceResp>>(this) {
                    override fun onResponse(resp: BaseResp<HeadPriceResp>?): Boolean {
                        // The callback runs only when the response code is 0.
                        if (resp != null && 0 == resp.code) {
                            callback(resp.data)
                        }
                        return false
                    }

                    override fun onException(e: Throwable?): Boolean {
                        return false
                    }
                })
    }

    override fun loadUserInfo(callback: (UserVo) -> Unit) {
        ServiceManager.getService(C2CApiService::class.java).loadUserInfo()
                .subscribe(object : BaseHttpCallback<BaseResp<UserVo>>(this) {
                    override fun onResponse(resp: BaseResp<UserVo>?): Boolean {
                        if (resp != null && 0 == resp.code) {
                            callback.invoke(resp.data)
                        }
                        return false
                    }

                    override fun onException(e: Throwable?): Boolean {
                        return false
                    }
                })
    }

    override fun loadNotes(callback: (NotesResp) -> Unit) {
        ServiceManager.getService(C2CApiService::class.java).loadNotes()
                .subscribe(object : HttpCallback<BaseResp<NotesResp>>(this) {
                    override fun onFail(e: HttpException?): Boolean {
                        return false
                    }

                    override fun onResponse(resp: BaseResp<NotesResp>?): Boolean {
                        if (resp != null && resp.code == 0) callback.invoke(resp.data)
                        return false
                    }
                })
    }

    override fun queryUserBalance(currencySymbol: String, callback: (C2CUserBalanceResp) -> Unit) {
        ServiceManager.getService(C2CApiService::class.java).queryUserBalance(currencySymbol)
                .subscribe(object : BaseHttpCallback<BaseResp<C2CUserBalanceResp>>(this) {
                    override fun onResponse(resp: BaseResp<C2CUserBalanceResp>?): Boolean {
                        if (resp != null) {
                            // Non-zero codes fall into the empty else branch, and the caller gets
                            // no call.
                            when (resp.code) {
                                0 -> callback.invoke(resp.data)
                                else -> {

                                }
                            }
                        }
                        // This is the only onResponse here that returns true; the others return
                        // false.
                        return true
                    }

                    override fun onException(e: Throwable?): Boolean {
                        return false
                    }
                })
    }

    override fun reload() {
        // Reload fetches nothing. It only unsubscribes the subscriptions owned by this repository,
        // so fresh data needs new loader calls.
        SubHelper.unsubscribe(this)
    }
}
