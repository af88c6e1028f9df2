/*
 * Fetches the home screen data and the per-account asset totals through ApiService, and turns each
 * reply into success or error callbacks for the presenter. Both requests subscribe with an
 * HttpCallback built around this model, and unsubscribe hands the same object to SubHelper. Error
 * codes from either request go to errCallback, which the presenter supplies.
 */
package com.caltezo.okex.ui.home

import com.caltezo.biz.bean.HomeCommonResp
import com.caltezo.biz.bean.TotalAssetReq
import com.caltezo.biz.bean.TotalAssetResp
import com.caltezo.biz.net.ApiService
import com.caltezo.core.common.ViewInitializer
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper

class HomeModel(val errCallback: (Int, String) -> Unit,
                private val loadingCallback: ViewInitializer) : HomeContract.HomeModel {

    override fun requestHomeInfo(callback: (HomeCommonResp) -> Unit,
                                 refreshCallback: () -> Unit) {
        ServiceManager.getService(ApiService::class.java)
                .requestHomeCommon()
                .subscribe(object : HttpCallback<BaseResp<HomeCommonResp>>(this) {
                    override fun onResponse(resp: BaseResp<HomeCommonResp>?): Boolean {
                        // refreshCallback runs first on both the response and the failure path, so
                        // the caller's refresh step ends whatever the outcome.
                        refreshCallback()
                        // A null reply gives a null code, which also counts as not 0, so
                        // errCallback then gets -1 and an empty message.
                        if (resp?.data == null || resp?.code != 0) {
                            errCallback.invoke(resp?.code ?: -1, resp?.msg ?: "")
                        } else {
                            callback.invoke(resp.data!!)
                        }
                        return false
                    }

                    override fun onFail(e: HttpException?): Boolean {
                        refreshCallback()
                        return false
                    }
                })
    }

    /**
     * Each reply is handed back with the request that produced it, so a caller that fires several
     * targets at once can tell which one answered.
     */
    override fun requestTotalAsset(
        req: TotalAssetReq,
        callback: (TotalAssetResp, TotalAssetReq) -> Unit,
        defaultCallback: () -> Unit,
        errorCallback: (HttpException) -> Unit
    ) {
        ServiceManager.getService(ApiService::class.java)
            .requestTotalAsset(req)
            .subscribe(object : HttpCallback<BaseResp<TotalAssetResp>>(this, "${req.target}") {
                override fun onResponse(resp: BaseResp<TotalAssetResp>?): Boolean {
                    // An error code goes to both the shared errCallback and defaultCallback, while
                    // a transport failure in onFail reaches only errorCallback.
                    if (resp == null || resp.code != 0) {
                        this@HomeModel.errCallback.invoke(resp?.code ?: -1, resp?.msg ?: "")
                        defaultCallback.invoke()
                    } else {
                        callback.invoke(resp.data, req)
                    }
                    return false
                }

                override fun onFail(ex: HttpException): Boolean {
                    errorCallback.invoke(ex)
                    return false
                }
            })
    }

    override fun unsubscribe() {
        SubHelper.unsubscribe(this)
    }

}
