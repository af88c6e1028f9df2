/*
 * Fetches one page of funding settlement records for a symbol from SwapApiService and reports the
 * outcome through a DeliverHistoryCallback. The loader passes itself to the HttpCallback, and
 * unsubscribe passes the same loader to SubHelper.
 */
package com.caltezo.okex.ui.swap.delivery

import com.caltezo.biz.bean.DeliverHistoryBean
import com.caltezo.biz.bean.SwapFundingSettleResponse
import com.caltezo.biz.net.SwapApiService
import com.caltezo.core.common.HttpErrorCallback
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper

class DeliverHistoryLoader : DeliveryContract.DeliveryModel {


    override fun unsubscribe() {
        SubHelper.unsubscribe(this)
    }

    override fun requestHistory(req: DeliverHistoryBean.DeliverHistoryReq, callback: DeliverHistoryCallback) {

        val service = ServiceManager.getService(SwapApiService::class.java)
        // A null currentPage is sent as page 0.
        val observable = service.getFundingSettle(req.symbol, req.currentPage ?: 0, req.pageLength)
        observable.subscribe(object : HttpCallback<BaseResp<SwapFundingSettleResponse>>(this, true) {
            override fun onResponse(resp: BaseResp<SwapFundingSettleResponse>?): Boolean {
                try {
                    // Only code 0 with data counts as success. Anything else goes to onHttpError with
                    // the server message. Exceptions thrown inside the callback are printed and
                    // swallowed here.
                    if (resp != null && resp.code == 0 && resp.data != null) {
                        callback.onSuccess(req, resp.data)
                    } else {
                        // A null response falls back to code 0 and a null message. So the caller
                        // still gets an API exception, just without server detail.
                        callback.onHttpError(HttpException.createApiException(resp?.msg, resp?.code ?: 0))
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }

                return true
            }

            override fun onFail(e: HttpException?): Boolean {
                // The !! throws a NullPointerException if the framework ever hands over a null
                // exception.
                callback.onHttpError(e!!)
                return true
            }
        })
    }

    /**
     * Adds a success hook to the error hook inherited from HttpErrorCallback. The request is
     * passed back with the data so the receiver can tell which page arrived.
     */
    interface DeliverHistoryCallback : HttpErrorCallback {

        fun onSuccess(req: DeliverHistoryBean.DeliverHistoryReq, resp: SwapFundingSettleResponse)

    }
}
