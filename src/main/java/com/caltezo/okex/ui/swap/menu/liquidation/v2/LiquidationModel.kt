/*
 * Fetches liquidation records for a contract from SwapApiService one page at a time, and hands
 * results and failures to the caller's lambdas. The two fetches differ only in the third argument
 * passed to getLiquidation: 1 for fetchHaveNot and 2 for fetchYet.
 */
package com.caltezo.okex.ui.swap.menu.liquidation.v2

import com.caltezo.biz.bean.SwapLiquidationResponse
import com.caltezo.biz.net.SwapApiService
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper

class LiquidationModel : LiquidationContract.Model {
    override fun fetchHaveNot(
        page: Int,
        contract: String,
        callback: (BaseResp<SwapLiquidationResponse>, page: Int) -> Unit,
        failedCallback: (ex: HttpException) -> Unit) {
        // The requested page is passed back with the response so the receiver knows which page the
        // response is for.
        ServiceManager.getService(SwapApiService::class.java)
            .getLiquidation(contract, page, 1)
            .subscribe(object :
                HttpCallback<BaseResp<SwapLiquidationResponse>>(this) {
                override fun onResponse(resp: BaseResp<SwapLiquidationResponse>): Boolean {
                    callback(resp, page)
                    return false
                }

                override fun onFail(ex: HttpException): Boolean {
                    failedCallback(ex)
                    return false
                }
            })
    }

    override fun fetchYet(
        page: Int,
        contract: String,
        callback: (BaseResp<SwapLiquidationResponse>, page: Int) -> Unit,
        failedCallback: (ex: HttpException) -> Unit) {
        ServiceManager.getService(SwapApiService::class.java)
            .getLiquidation(contract, page, 2)
            .subscribe(object :
                HttpCallback<BaseResp<SwapLiquidationResponse>>(this) {
                override fun onResponse(resp: BaseResp<SwapLiquidationResponse>): Boolean {
                    callback(resp, page)
                    return false
                }

                override fun onFail(ex: HttpException): Boolean {
                    failedCallback(ex)
                    return false
                }
            })
    }

    /**
     * Called from the presenter's detachView; it clears whatever SubHelper holds for this model.
     */
    override fun reload() {
        SubHelper.clear(this)
    }
}
