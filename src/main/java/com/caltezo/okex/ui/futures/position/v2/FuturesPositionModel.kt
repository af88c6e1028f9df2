/*
 * Runs the futures position network requests and hands each result to lambdas supplied by the
 * caller. Every method gets ApiService from ServiceManager, subscribes an HttpCallback constructed
 * with this model, and sends onResponse to the success lambda and onFail to the failure lambda. No
 * response is unwrapped or checked here. The whole BaseResp goes to the caller, so status handling
 * happens outside this class. Close-all and cancel-all form a chain: marketCloseAll returns its
 * request and ticker together with the result, and cancelOrderAll takes that request and result as
 * its input. reload passes this model to SubHelper.unsubscribe, the same object given to every
 * HttpCallback constructor in this class.
 */
package com.caltezo.okex.ui.futures.position.v2

import com.caltezo.biz.bean.futures.FutureCancelOrderAllRequest
import com.caltezo.biz.bean.futures.FutureDealAllRequest
import com.caltezo.biz.bean.futures.FutureTickerBean
import com.caltezo.biz.bean.futures.FutureUserInfoRequest
import com.caltezo.biz.bean.futures.NewFuturesHoldingResp
import com.caltezo.biz.net.ApiService
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper

class FuturesPositionModel : FuturesPositionContract.Model {

    /**
     * The failure lambda gets the HttpException as given, which may be null, so callers must
     * handle a null error.
     */
    fun loadUserInfo(callback: (BaseResp<FutureUserInfoRequest.FutureUserInfoRes>) -> Unit, failedCallback: (HttpException?) -> Unit) {
        ServiceManager.getService(ApiService::class.java)
                .loadFutureUserInfo("")
                .subscribe(object : HttpCallback<BaseResp<FutureUserInfoRequest.FutureUserInfoRes>>(this) {
                    override fun onResponse(response: BaseResp<FutureUserInfoRequest.FutureUserInfoRes>): Boolean {
                        callback(response)
                        return false
                    }

                    override fun onFail(e: HttpException?): Boolean {
                        failedCallback(e)
                        return false
                    }
                })

    }

    /**
     * symbol goes to the holdings request unchanged. Any empty-list or error status stays inside
     * the BaseResp for the caller to inspect.
     */
    fun loadHolding(symbol: String, callback: (BaseResp<List<NewFuturesHoldingResp>>) -> Unit, failedCallback: (HttpException?) -> Unit) {
        ServiceManager.getService(ApiService::class.java)
                .loadNewFuturesHolding(symbol)
                .subscribe(object : HttpCallback<BaseResp<List<NewFuturesHoldingResp>>>(this) {
                    override fun onResponse(response: BaseResp<List<NewFuturesHoldingResp>>): Boolean {
                        callback(response)
                        return false
                    }

                    override fun onFail(e: HttpException?): Boolean {
                        failedCallback(e)
                        return false
                    }
                })

    }

    /**
     * req and ticker are captured by the callback and returned with the response. The caller then
     * has everything cancelOrderAll needs without storing the in-flight request.
     */
    fun marketCloseAll(req: FutureDealAllRequest.FutureDealAllReq, ticker: FutureTickerBean.Ticker,
                       callback: (BaseResp<FutureDealAllRequest.FutureDealAllRes>,
                                  FutureDealAllRequest.FutureDealAllReq, FutureTickerBean.Ticker) -> Unit, failedCallback: (HttpException?) -> Unit) {
        ServiceManager.getService(ApiService::class.java)
                .doMarketCloseAll(req)
                .subscribe(object : HttpCallback<BaseResp<FutureDealAllRequest.FutureDealAllRes>>(this) {
                    override fun onResponse(resp: BaseResp<FutureDealAllRequest.FutureDealAllRes>): Boolean {
                        callback(resp, req, ticker)
                        return false
                    }

                    override fun onFail(e: HttpException?): Boolean {
                        failedCallback(e)
                        return false
                    }

                })
    }

    fun cancelOrderAll(req: FutureDealAllRequest.FutureDealAllReq, resp: FutureDealAllRequest.FutureDealAllRes, ticker: FutureTickerBean.Ticker,
                       callback: (BaseResp<FutureCancelOrderAllRequest.FutureCancelOrderAllRes>,
                                  FutureDealAllRequest.FutureDealAllReq, FutureDealAllRequest.FutureDealAllRes,
                                  FutureTickerBean.Ticker) -> Unit,
                       failedCallback: (HttpException?) -> Unit) {
        // Builds the cancel-all request from the close-all request, so both calls target the same
        // contract, leverage and type. All three values are converted to strings for the cancel
        // request.
        val cancelReq = FutureCancelOrderAllRequest.FutureCancelOrderAllReq()
        cancelReq.contractId = req.contractId.toString()
        cancelReq.leverRate = req.leverRate.toString()
        cancelReq.type = req.type.toString()

        ServiceManager.getService(ApiService::class.java)
                .cancelOrderAll(cancelReq)
                .subscribe(object : HttpCallback<BaseResp<FutureCancelOrderAllRequest.FutureCancelOrderAllRes>>(this) {
                    override fun onResponse(cancelResp: BaseResp<FutureCancelOrderAllRequest.FutureCancelOrderAllRes>): Boolean {
                        // cancelResp is the cancel result, and resp is the earlier close-all result
                        // passed through unchanged.
                        callback(cancelResp, req, resp, ticker)
                        return false
                    }

                    override fun onFail(e: HttpException?): Boolean {
                        failedCallback(e)
                        return false
                    }
                })
    }

    /**
     * Wraps symbol in a FutureTickerReq. The contract's view has no ticker callback, so only the
     * lambdas here receive this result.
     */
    fun loadTicker(symbol: String, callback: (BaseResp<FutureTickerBean.FutureTickerResp>) -> Unit, failedCallback: (HttpException?) -> Unit) {
        ServiceManager.getService(ApiService::class.java)
                .getFuturesTicker(FutureTickerBean.FutureTickerReq().apply { this.symbol = symbol })
                .subscribe(object : HttpCallback<BaseResp<FutureTickerBean.FutureTickerResp>>(this) {
                    override fun onResponse(t: BaseResp<FutureTickerBean.FutureTickerResp>): Boolean {
                        callback(t)
                        return false
                    }

                    override fun onFail(e: HttpException?): Boolean {
                        failedCallback(e)
                        return false
                    }
                })
    }

    /**
     * Called on reload to unsubscribe through SubHelper, keyed by this model.
     */
    override fun reload() {
        SubHelper.unsubscribe(this)
    }
}
