/*
 * Loads the coin-pair price list through the network service and turns each reply into a success
 * or an error on the given callback. A response with code 0 passes its data to `onSuccess`. Any
 * other code becomes an API exception built from the response's message and code. A transport
 * failure is passed on as it is.
 */
package com.caltezo.okex.ui.market.remind.coinpair

import com.caltezo.biz.bean.PriceRemindBean
import com.caltezo.biz.net.ApiService
import com.caltezo.core.common.ResultCallback
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper

internal class CoinPairModelImpl() : CoinPairContract.CoinPairModel {
    override fun reload() {
        // Unsubscribes through SubHelper, keyed on this instance. This instance is also the owner
        // given to each HttpCallback below.
        SubHelper.unsubscribe(this)
    }


    override fun loadPriceList(req: PriceRemindBean.DownloadCoinPairPriceReq, callback: ResultCallback<in PriceRemindBean.DownloadCoinPairPriceResp>) {
        val service = ServiceManager.getService(ApiService::class.java)
        service.loadPriceRemindPriceList(req)
                .subscribe(object : HttpCallback<BaseResp<PriceRemindBean.DownloadCoinPairPriceResp>>(this, "coin_pair_price_remind") {
                    override fun onResponse(resp: BaseResp<PriceRemindBean.DownloadCoinPairPriceResp>?): Boolean {
                        try {
                            // Only code 0 counts as success, and its data must be non-null.
                            if (resp != null && resp.code == 0) {
                                callback.onSuccess(resp.data!!)
                            } else {
                                // When `resp` is null, the `!!` throws here. That exception is
                                // caught below and only printed, so the callback is never called.
                                callback.onHttpError(HttpException.createApiException(resp?.msg, resp!!.code))
                            }
                        } catch (e: Exception) {
                            // An exception thrown by the callback itself is also caught here,
                            // which keeps a failing listener from propagating into the
                            // subscription.
                            e.printStackTrace()
                        }
                        return true
                    }

                    // The `!!` assumes the framework always passes a non-null exception.
                    override fun onFail(e: HttpException?): Boolean {
                        callback.onHttpError(e!!)
                        return false
                    }

                })
    }
}
