/*
 * Runs the network and KYC fetches for the legal recharge screen and reports progress through the
 * ViewInitializer it is given. fetchRechargeInfo shows loading, subscribes to the deposit info
 * call with this model as owner, and hides loading on both response and failure. reload shows the
 * error state and passes this model to SubHelper.unsubscribe, the same object used as owner for
 * the request, so it serves as teardown.
 */
package com.caltezo.okex.ui.mine.asset.recharge.legal

import com.caltezo.biz.bean.common.InilRechargeLegalReq
import com.caltezo.biz.bean.common.InilRechargeLegalResp
import com.caltezo.biz.net.ApiService
import com.caltezo.core.common.ViewInitializer
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.kyc.KycInfo
import com.caltezo.kyc.KycManager
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper

class LegalRechargeModelImpl(val loadingCallback: ViewInitializer) : LegalRechargeContract.LegalRechargeModel {
    override fun fetchKycInfo(callback: (KycInfo) -> Unit) {
        // KycManager gets the callback directly, and no loading state is shown for this fetch.
        KycManager.refreshKycInfo(callback)
    }

    override fun fetchRechargeInfo(req: InilRechargeLegalReq, callback: (resp: InilRechargeLegalResp) -> Unit) {
        loadingCallback.showLoading()
        ServiceManager.getService(ApiService::class.java).inilLegalDepositInfo(req)
            .subscribe(object : HttpCallback<BaseResp<InilRechargeLegalResp>>(this){
                override fun onResponse(resp: BaseResp<InilRechargeLegalResp>): Boolean {
                    loadingCallback.hideLoading()
                    // A non-zero code never runs the callback, so the presenter keeps its previous
                    // response and the view gets nothing new, while true is still returned.
                    if (resp.code == 0) {
                        callback(resp.data)
                    }
                    return true
                }

                override fun onFail(ex: HttpException): Boolean {
                    loadingCallback.hideLoading()
                   return false
                }

            })
    }

    override fun reload() {
        loadingCallback.showError()

        SubHelper.unsubscribe(this)

    }
}
