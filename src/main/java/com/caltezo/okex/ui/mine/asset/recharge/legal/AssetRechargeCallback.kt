/*
 * Turns the HTTP response for a legal recharge into a plain callback. Code 0 hands the data over,
 * any other code shows the server message as a toast, and onFail returns false.
 */
package com.caltezo.okex.ui.mine.asset.recharge.legal

import com.caltezo.biz.bean.AssetLegalRechargeResp
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException

class AssetRechargeCallback(private val callback : (assetRsp : AssetLegalRechargeResp) -> Unit , ower : Any) : HttpCallback<BaseResp<AssetLegalRechargeResp>>(ower){

    override fun onResponse(resp: BaseResp<AssetLegalRechargeResp>): Boolean {
        if (resp.code == 0){
            callback(resp.data)
        } else {
            resp.msg.showToastText()
        }
        return true
    }

    override fun onFail(ex: HttpException): Boolean {
        return false
    }
}
