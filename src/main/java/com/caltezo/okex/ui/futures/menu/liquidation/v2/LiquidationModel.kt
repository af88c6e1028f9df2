/*
 * Fetches liquidation orders through ApiService.getBlastingOrder and hands the results to the
 * caller's lambdas. The two loads differ only in the second argument to BlastOrderReq, 0 or 1.
 * Each load pairs the response with the page it was called with, so the receiver can tell pages
 * apart. This model is passed into every HttpCallback and later to SubHelper.unsubscribe, which
 * ties those requests to this instance.
 */
package com.caltezo.okex.ui.futures.menu.liquidation.v2

import com.caltezo.biz.bean.futures.BlastOrdersRequest
import com.caltezo.biz.net.ApiService
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper

class LiquidationModel: LiquidationContract.Model {
    override fun loadBlastOrders(page: Int, contractId: Long, callback: (BaseResp<BlastOrdersRequest.BlastOrderRes>, Int) -> Unit, failedCallback: (HttpException) -> Unit) {
        val req = BlastOrdersRequest.BlastOrderReq(contractId, 0, page)
        ServiceManager.getService(ApiService::class.java)
                .getBlastingOrder(req)
                .subscribe(object : HttpCallback<BaseResp<BlastOrdersRequest.BlastOrderRes>>(this) {
                    // A failure goes only to failedCallback; callback is not invoked for that
                    // request.
                    override fun onFail(ex: HttpException): Boolean {
                        failedCallback(ex)
                        return false
                    }

                    override fun onResponse(resp: BaseResp<BlastOrdersRequest.BlastOrderRes>): Boolean {
                        callback(resp, page)
                        return false
                    }
                })
    }

    override fun loadBlastOrdersAlt(page: Int, contractId: Long, callback: (BaseResp<BlastOrdersRequest.BlastOrderRes>, Int) -> Unit, failedCallback: (HttpException) -> Unit) {
        val req = BlastOrdersRequest.BlastOrderReq(contractId, 1, page)
        ServiceManager.getService(ApiService::class.java)
                .getBlastingOrder(req)
                .subscribe(object : HttpCallback<BaseResp<BlastOrdersRequest.BlastOrderRes>>(this) {
                    override fun onFail(ex: HttpException): Boolean {
                        failedCallback(ex)
                        return false
                    }

                    override fun onResponse(resp: BaseResp<BlastOrdersRequest.BlastOrderRes>): Boolean {
                        callback(resp, page)
                        return false
                    }
                })

    }

    /**
     * Reload starts no new request; it only hands this model to SubHelper.unsubscribe.
     */
    override fun reload() {
        SubHelper.unsubscribe(this)
    }

}
