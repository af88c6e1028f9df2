/*
 * Loads receipt accounts and user info and changes an account's status through C2CApiService,
 * passing results to listeners or lambdas from the caller. Each request subscribes with an
 * HttpCallback built with this repository, and unsubscribe passes that same instance to SubHelper.
 */
package com.caltezo.otc.b2c.customer.trade

import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.otc.b2c.bean.ModifyReceiptStatusReq
import com.caltezo.otc.b2c.bean.ReceiptAccountsResp
import com.caltezo.otc.c2c.bean.UserVo
import com.caltezo.otc.c2c.net.C2CApiService
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper

class ReceiptAccountRepository {

    /**
     * resp may be null, since it is forwarded exactly as received.
     */
    interface ReceiptAccountsListener {
        fun onResult(resp: BaseResp<ReceiptAccountsResp>?)
    }

    /**
     * No code check is made, so any response, including null or a non-zero code, reaches the
     * listener, while a failed request reports nothing.
     */
    fun loadReceiptAccounts(listener: ReceiptAccountsListener?) {
        ServiceManager.getService(C2CApiService::class.java)
                .loadReceiptAccounts()
                .subscribe(object : HttpCallback<BaseResp<ReceiptAccountsResp>>(this) {
                    override fun onResponse(resp: BaseResp<ReceiptAccountsResp>?): Boolean {
                        listener?.onResult(resp)
                        return true
                    }

                    override fun onFail(e: HttpException?): Boolean {
                        return false
                    }
                })
    }

    /**
     * callback runs only for a non-null response with code 0, and every other outcome is dropped
     * silently.
     */
    fun loadUserInfo(callback: (UserVo) -> Unit) {
        ServiceManager.getService(C2CApiService::class.java)
                .loadUserInfo()
                .subscribe(object : HttpCallback<BaseResp<UserVo>>(this) {
                    override fun onResponse(resp: BaseResp<UserVo>?): Boolean {
                        if (resp != null) {
                            when (resp.code) {
                                0 -> callback.invoke(resp.data)
                            }
                        }
                        return true
                    }

                    override fun onFail(e: HttpException?): Boolean {
                        return false
                    }
                })
    }

    /**
     * req.id is sent twice, as the path argument and inside the body. success receives any
     * non-null response whatever its code, so callers must check resp.code, while a null response
     * or a failed request calls failure.
     */
    fun modifyReceiptStatus(req: ModifyReceiptStatusReq, success: ((BaseResp<Void>) -> Unit), failure: () -> Unit) {
        ServiceManager.getService(C2CApiService::class.java)
                .modifyReceiptStatus(req.id, req)
                .subscribe(object : HttpCallback<BaseResp<Void>>(this) {
                    override fun onResponse(resp: BaseResp<Void>?): Boolean {
                        if (resp != null) {
                            success.invoke(resp)
                        } else {
                            failure.invoke()
                        }
                        return true
                    }

                    override fun onFail(e: HttpException?): Boolean {
                        failure.invoke()
                        return false
                    }
                })
    }

    fun unsubscribe() {
        // Passes this repository, the same object every HttpCallback here is built with.
        SubHelper.unsubscribe(this)
    }

}
