/*
 * Fetches C2C orders through C2CApiService and hands only successful, valid responses to a
 * callback. Each subscription is registered against this model instance, so cancelRequests can
 * drop every pending fetch at once.
 */
package com.caltezo.otc.c2c.ui.order

import com.caltezo.core.net.http.BaseResp
import com.caltezo.otc.c2c.bean.C2COrdersReq
import com.caltezo.otc.c2c.bean.C2COrdersResp
import com.caltezo.otc.c2c.net.C2CApiService
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper

open class OrderModel {
    open fun fetchOrders(req: C2COrdersReq, callback: (BaseResp<C2COrdersResp>) -> Unit) {
        ServiceManager.getService(C2CApiService::class.java).orders(req)
            .subscribe(object : BaseHttpCallback<BaseResp<C2COrdersResp>>(this@OrderModel, "open-orders") {
                override fun onResponse(resp: BaseResp<C2COrdersResp>): Boolean {
                    // The callback runs only when isSucceedAndDataValid holds, so a failed or
                    // invalid response reaches the caller as silence, with no callback at all.
                    if (resp.isSucceedAndDataValid) {
                        callback(resp)
                    }
                    return true
                }

                override fun onException(e: Throwable): Boolean {
                    return false
                }
            })
    }

    open fun cancelRequests() {
        // This unsubscribes everything subscribed with this model as its owner, which includes
        // every fetchOrders call still in flight.
        SubHelper.unsubscribe(this)
    }
}
