/*
 * Implements the order model over ApiService from ServiceManager. Each request subscribes an
 * HttpCallback built with this model, which is the ReloadListener whose reload hands itself to
 * SubHelper.unsubscribe. Submit and cancel forward failures to the caller's failure lambda. The
 * fetch methods drop failures after hiding the loading indicator, so their callback runs only on a
 * response. onResponse returns true in the submit and cancel handlers and false in the fetch
 * handlers.
 */
package com.caltezo.okex.ui.mine.asset.recharge.order

import com.caltezo.biz.bean.AssetLegalRechargeReq
import com.caltezo.biz.bean.AssetLegalRechargeResp
import com.caltezo.biz.bean.AssetLegalWithdrawReq
import com.caltezo.biz.bean.AssetLegalWithdrawResp
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.ws.RechargeOrdersConfirmResp
import com.caltezo.biz.net.ws.WithdrawOrdersConfirmResp
import com.caltezo.core.common.ViewInitializer
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper

/**
 * Every request except cancelWithdrawOrder shows the shared loading indicator through
 * showLoadingCallback and hides it on both success and failure.
 */
class RechargeOrdersModelImpl(val showLoadingCallback: ViewInitializer) : RechargeOrdersContract.RechargeOrdersModel {

    /**
     * Unlike the other requests, no loading indicator is shown. The possibly-null response is
     * passed through unchanged.
     */
    override fun cancelWithdrawOrder(id: String, callback: (BaseResp<Void>?) -> Unit, failure: () -> Unit) {
        ServiceManager.getService(ApiService::class.java).cancelWithdrawOrder(id)
                .subscribe(object : HttpCallback<BaseResp<Void>>(this) {
                    override fun onFail(e: HttpException?): Boolean {
                        failure.invoke()
                        // Only the caller's failure lambda learns of the error; no response
                        // callback follows.
                        return false
                    }

                    override fun onResponse(resp: BaseResp<Void>?): Boolean {
                        callback.invoke(resp)
                        return true
                    }
                })
    }

    //发起提现
    override fun requestWithdraw(req: AssetLegalWithdrawReq, callback: (BaseResp<AssetLegalWithdrawResp>) -> Unit, failure: () -> Unit) {
        // Shown before the request starts; each branch below hides it before calling back, so the
        // callback runs with the indicator already gone.
        showLoadingCallback.showLoading()
        ServiceManager.getService(ApiService::class.java).inilLegalWithdraw(req)
                .subscribe(object : HttpCallback<BaseResp<AssetLegalWithdrawResp>>(this) {
                    override fun onResponse(resp: BaseResp<AssetLegalWithdrawResp>): Boolean {
                        showLoadingCallback.hideLoading()
                        callback.invoke(resp)
                        return true
                    }

                    override fun onFail(ex: HttpException): Boolean {
                        showLoadingCallback.hideLoading()
                        failure.invoke()
                        return false
                    }
                })
    }

    //发起充值
    override fun requestRecharge(req: AssetLegalRechargeReq, callback: (BaseResp<AssetLegalRechargeResp>) -> Unit, failure: () -> Unit) {
        showLoadingCallback.showLoading()
        // Same flow as requestWithdraw, using the recharge endpoint and response type.
        ServiceManager.getService(ApiService::class.java).inilLegalRecharge(req)
                .subscribe(object : HttpCallback<BaseResp<AssetLegalRechargeResp>>(this) {
                    override fun onResponse(resp: BaseResp<AssetLegalRechargeResp>): Boolean {
                        showLoadingCallback.hideLoading()
                        callback.invoke(resp)
                        return true
                    }

                    override fun onFail(ex: HttpException): Boolean {
                        showLoadingCallback.hideLoading()
                        failure.invoke()
                        return false
                    }
                })
    }

    /**
     * On failure the caller gets no callback at all, so any state it set while waiting must be
     * reset elsewhere.
     */
    override fun fetchRechargeOrder(depositOrderId: String, callback: (BaseResp<RechargeOrdersConfirmResp>?) -> Unit) {
        showLoadingCallback.showLoading()
        ServiceManager.getService(ApiService::class.java).getRechargeOrderInfo(depositOrderId)//depositOrderId 充值id
                .subscribe(object : HttpCallback<BaseResp<RechargeOrdersConfirmResp>>(this) {
                    override fun onResponse(respnse: BaseResp<RechargeOrdersConfirmResp>?): Boolean {
                        showLoadingCallback.hideLoading()
                        callback.invoke(respnse)
                        // Returns false here, while the submit handlers return true for a
                        // response.
                        return false
                    }

                    override fun onFail(e: HttpException?): Boolean {
                        showLoadingCallback.hideLoading()
                        return false
                    }
                })
    }

    override fun fetchWithdrawOrder(depositOrderId: String, callback: (BaseResp<WithdrawOrdersConfirmResp>?) -> Unit) {
        showLoadingCallback.showLoading()
        // Mirrors fetchRechargeOrder; the order id is sent to the withdraw-order lookup instead.
        ServiceManager.getService(ApiService::class.java).getWithDrawOrderInfo(depositOrderId)//depositOrderId 提现id
                .subscribe(object : HttpCallback<BaseResp<WithdrawOrdersConfirmResp>>(this) {
                    override fun onResponse(respnse: BaseResp<WithdrawOrdersConfirmResp>?): Boolean {
                        showLoadingCallback.hideLoading()
                        callback.invoke(respnse)
                        return false
                    }

                    override fun onFail(e: HttpException?): Boolean {
                        showLoadingCallback.hideLoading()
                        return false
                    }
                })
    }

    /**
     * Drops subscriptions tied to this model, then hides the indicator, since a dropped request
     * may never reach a handler that would hide it.
     */
    override fun reload() {
        SubHelper.unsubscribe(this)
        showLoadingCallback.hideLoading()
    }
}
