/*
 * Makes the withdraw screen's requests: KYC refresh, verification code sending, fee calculation
 * and the initial withdraw info load. Each network request subscribes an HttpCallback that names
 * this model as its subscriber, so reload can unsubscribe them through SubHelper. Results reach
 * the presenter only through the lambdas it passes in, and loadingCallback toggles the view's
 * loading and error states.
 */
package com.caltezo.okex.ui.mine.asset.withdraw.legal

import com.caltezo.biz.bean.AssetLegalWithdrawResp
import com.caltezo.biz.bean.WithdrawFeeReq
import com.caltezo.biz.bean.WithdrawFeeResp
import com.caltezo.biz.bean.common.InilWithdrawLegalReq
import com.caltezo.biz.bean.common.InilWithdrawLegalResp
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.common.WsSessionManager
import com.caltezo.core.common.ViewInitializer
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.kyc.KycInfo
import com.caltezo.kyc.KycManager
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper

class LegalWithdrawModelImpl(val loadingCallback: ViewInitializer) : LegalWithdrawContract.LegalWithdrawModel {

    override fun loadKycStatus(callback: (KycInfo) -> Unit) {
        KycManager.refreshKycInfo(callback)
    }

    override fun sendWithdrawCode(type: Int, success: (BaseResp<Void>) -> Unit, failure: () -> Unit) {
        // Creates the service through WsSessionManager rather than ServiceManager, and the success
        // lambda receives every response, whatever its code.
        WsSessionManager.createService(ApiService::class.java)
            .sendMsg4Withdraw(3, 1, type)
            .subscribe(object : HttpCallback<BaseResp<Void>>(this, "2") {
                override fun onFail(ex: HttpException?): Boolean {
                    failure()
                    return false
                }

                override fun onResponse(resp: BaseResp<Void>): Boolean {
                    success(resp)
                    return true
                }
            })
    }

    override fun computeFee(req: WithdrawFeeReq, callback: (WithdrawFeeResp) -> Unit) {
        ServiceManager.getService(ApiService::class.java).withdrawComputeFee(req)
            .subscribe(object : HttpCallback<BaseResp<WithdrawFeeResp>>(this) {
                override fun onResponse(resp: BaseResp<WithdrawFeeResp>): Boolean {
                    // A non-zero code drops the response, so the presenter's fee callback never
                    // runs and the shown fee stays as it was.
                    if (resp.code == 0) {
                        callback.invoke(resp.data)
                    }
                    return true
                }

                override fun onFail(ex: HttpException): Boolean {
                    return false
                }
            })
    }

    override fun loadLegalWithdrawInfo(req: InilWithdrawLegalReq, callback: (InilWithdrawLegalResp) -> Unit) {
        // Loading is shown before the request and hidden on both response and failure, so it does
        // not stay up after the call ends; the callback runs only for code 0.
        loadingCallback.showLoading()
        ServiceManager.getService(ApiService::class.java).inilLegalWithdrawInfo(req)
            .subscribe(object : HttpCallback<BaseResp<InilWithdrawLegalResp>>(this) {
                override fun onResponse(resp: BaseResp<InilWithdrawLegalResp>): Boolean {
                    loadingCallback.hideLoading()
                    if (resp.code == 0) {
                        callback.invoke(resp.data)
                    }
                    return true
                }

                override fun onFail(ex: HttpException): Boolean {
                    loadingCallback.hideLoading()
                    return false
                }
            })

    }

    /**
     * Shows the error state, then unsubscribes the requests registered under this model; the
     * presenter calls this from destroy.
     */
    override fun reload() {
        loadingCallback.showError()
        SubHelper.unsubscribe(this)
    }

    /**
     * Forwards every withdraw response, whatever its code, to callback and any failure to failure;
     * unlike the other requests here, the subscriber is supplied by the caller rather than fixed
     * to this model.
     */
    inner class LegalWithdrawCallback(private val callback: (BaseResp<AssetLegalWithdrawResp>) -> Unit, private val failure: () -> Unit, subscriber: Any) :
        HttpCallback<BaseResp<AssetLegalWithdrawResp>>(subscriber) {

        override fun onResponse(resp: BaseResp<AssetLegalWithdrawResp>): Boolean {
            callback(resp)
            return true
        }

        override fun onFail(ex: HttpException): Boolean {
            failure()
            return false
        }
    }
}
