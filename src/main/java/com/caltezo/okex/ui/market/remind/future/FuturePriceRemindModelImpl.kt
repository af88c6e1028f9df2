/*
 * Fetches a futures ticker from ApiService and turns the HTTP result into one of the two
 * FuturePriceTickerCallback outcomes. Each subscription is created with this model as the
 * HttpCallback owner. reload passes the same model to SubHelper.unsubscribe.
 */
package com.caltezo.okex.ui.market.remind.future

import com.caltezo.biz.bean.futures.FutureTickerBean
import com.caltezo.biz.net.ApiService
import com.caltezo.core.common.HttpErrorCallback
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper

class FuturePriceRemindModelImpl : FuturePriceRemindContract.FuturePriceRemindModel {
    override fun reload() {
        SubHelper.unsubscribe(this)
    }

    override fun requestFutureTicker(req: FutureTickerBean.FutureTickerReq, callback: FuturePriceTickerCallback) {
        ServiceManager.getService(ApiService::class.java)
                .getFuturesTicker(req)
                .subscribe(object : HttpCallback<BaseResp<FutureTickerBean.FutureTickerResp?>?>(this, req.symbol) {
                    public override fun onResponse(t: BaseResp<FutureTickerBean.FutureTickerResp?>?): Boolean {
                        // A code of 0 counts as success. The request is passed back together with
                        // the possibly null data, so the caller can tell which symbol answered.
                        // Any other code becomes an API exception built from msg and code.
                        if (t?.code == 0) callback.onTickerLoaded(req, t.data)
                        else callback.onHttpError(HttpException.createApiException(t?.msg, t?.code!!))
                        return true
                    }

                    public override fun onFail(ex: HttpException?): Boolean {
                        // A transport failure goes to the same onHttpError path as a non-zero
                        // code, so callers handle both in one place.
                        callback.onHttpError(ex!!)
                        return true
                    }
                })

    }

    interface FuturePriceTickerCallback : HttpErrorCallback {
        fun onTickerLoaded(req: FutureTickerBean.FutureTickerReq, resp: FutureTickerBean.FutureTickerResp?)
    }
}
