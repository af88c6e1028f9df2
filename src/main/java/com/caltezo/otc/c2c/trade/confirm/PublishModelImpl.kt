/*
 * Makes the network calls behind order publishing: one places the order, and the other asks
 * whether the user has a trade password set. Each subscribes with a BaseHttpCallback bound to this
 * model. reload unsubscribes those through SubHelper, and results go back through the supplied
 * callback or lambdas.
 */
package com.caltezo.otc.c2c.trade.confirm

import com.caltezo.biz.net.ApiService
import com.caltezo.core.common.ThrowableCallback
import com.caltezo.core.net.http.BaseResp
import com.caltezo.otc.c2c.bean.C2CPublishOrderReq
import com.caltezo.otc.c2c.net.C2CApiService
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper

class PublishModelImpl : PublishContract.PublishModel {

    /**
     * Adds a result method to ThrowableCallback, whose onError receives request failures.
     */
    interface JudgePasswdCallback : ThrowableCallback {
        fun onResult(resp: BaseResp<Boolean>?)
    }

    override fun judgeTradePasswd(listener: JudgePasswdCallback?) {
        ServiceManager.getService(ApiService::class.java)
                .loadJudgeTradePasswd()
                .subscribe(object : BaseHttpCallback<BaseResp<Boolean>>(this) {
                    override fun onResponse(resp: BaseResp<Boolean>?): Boolean {
                        listener?.onResult(resp)
                        // The password handlers return true while the order handlers return false;
                        // what that flag changes is decided inside BaseHttpCallback.
                        return true
                    }

                    override fun onException(e: Throwable): Boolean {
                        listener?.onError(e)
                        return true
                    }
                })
    }

    /**
     * Unsubscribes everything registered for this model. The presenter's destroy triggers this.
     */
    override fun reload() {
        SubHelper.unsubscribe(this)
    }

    override fun sendPlaceOrder(req: C2CPublishOrderReq, success: (BaseResp<Void>) -> Unit, error: () -> Unit) {

        ServiceManager.getService(C2CApiService::class.java)
                .sendPlaceOrder(req)
                .subscribe(object : BaseHttpCallback<BaseResp<Void>>(this) {
                    override fun onResponse(resp: BaseResp<Void>?): Boolean {
                        // A null response calls neither success nor error, so the caller is not
                        // notified.
                        if (resp != null) {
                            success(resp)
                        }
                        return false
                    }

                    override fun onException(e: Throwable): Boolean {
                        // The throwable is not passed on, because error() takes no arguments.
                        error()
                        return false
                    }

                })
    }

}
