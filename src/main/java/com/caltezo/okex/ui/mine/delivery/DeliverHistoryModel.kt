/*
 * Fetches delivery history from ApiService and reports the outcome through Callback2.
 * requestHistory gives the model itself to HttpCallback, and reload passes the same model to
 * SubHelper.unsubscribe.
 */
package com.caltezo.okex.ui.mine.delivery

import com.caltezo.biz.bean.DeliverHistoryBean
import com.caltezo.biz.net.ApiService
import com.caltezo.core.common.HttpErrorCallback
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper

class DeliverHistoryModel : DeliveryContract.DeliveryModel {

    /**
     * Code 0 with data counts as success and passes the request back with the data. Anything else goes to
     * onHttpError as an API exception.
     */
    override fun requestHistory(req: DeliverHistoryBean.DeliverHistoryReq, callback: Callback2) {
        ServiceManager.getService(ApiService::class.java).loadDeliverHistory(req)
                .subscribe(object : HttpCallback<BaseResp<DeliverHistoryBean.DeliverHistoryResp>>(this) {
                    override fun onResponse(resp: BaseResp<DeliverHistoryBean.DeliverHistoryResp>?): Boolean {
                        // Exceptions thrown by either callback method are caught and printed, so
                        // they never reach the subscription, and true is returned either way.
                        try {
                            if (resp!=null && resp.code == 0 && resp.data != null) {
                                callback.onSuccess(req, resp.data!!)
                            } else {
                                // A null response is reported with code 0 and no message.
                                callback.onHttpError(HttpException.createApiException(resp?.msg, resp?.code ?: 0))
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        return true
                    }

                    override fun onFail(error: HttpException?): Boolean {
                        // error is asserted non-null and forwarded unchanged.
                        callback.onHttpError(error!!)
                        return true
                    }
                })
    }

    override fun reload() {
        SubHelper.unsubscribe(this@DeliverHistoryModel)
    }

    interface Callback2 : HttpErrorCallback {
        /**
         * The request that produced the data is passed back alongside it.
         */
        fun onSuccess(req: DeliverHistoryBean.DeliverHistoryReq?, resp: DeliverHistoryBean.DeliverHistoryResp)
    }
}
