/*
 * Sends an add-bank request through the API service from ServiceManager and turns the HTTP
 * callback into two lambdas: the response goes to success, and any HttpException calls failure
 * with no details. The callback is created with this model as its owner, and reload asks SubHelper
 * to unsubscribe whatever is tied to this instance.
 */
package com.caltezo.okex.ui.mine.asset.bank

import com.caltezo.biz.bean.AssetAddBankReq
import com.caltezo.biz.bean.AssetAddBankResp
import com.caltezo.biz.net.ApiService
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper

class AddBankModelImpl : AssetAddBankContract.AddBankModel {
    override fun requestAddBank(
        req: AssetAddBankReq,
        success: (BaseResp<AssetAddBankResp>) -> Unit,
        failure: () -> Unit
    ) {
        ServiceManager.getService(ApiService::class.java)
            .inilAddBank(req)
            .subscribe(object : HttpCallback<BaseResp<AssetAddBankResp>>(this) {
                override fun onResponse(resp: BaseResp<AssetAddBankResp>): Boolean {
                    success.invoke(resp)
                    return true
                }

                override fun onFail(e: HttpException): Boolean {
                    failure.invoke()
                    return false
                }
            })
    }

    override fun reload() {
        SubHelper.unsubscribe(this)
    }
}
