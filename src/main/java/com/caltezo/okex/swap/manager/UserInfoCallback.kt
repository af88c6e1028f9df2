/*
 * Forwards user-info responses to a UserInfoListener whatever their code, leaving the success
 * check to the listener. A null response is dropped, and transport failures go straight to onFail.
 * Unlike FuturesUserInfoCallback, it stores nothing itself.
 */
package com.caltezo.okex.swap.manager

import com.caltezo.biz.bean.swap.FutureUserInfoRequest.FutureUserInfoRes
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException

class UserInfoCallback internal constructor(
    private val listener: FuturesApiCallbacks.UserInfoListener,
    lifeTag: Any, hintErrMsg: String
) :
    HttpCallback<BaseResp<FutureUserInfoRes>>(lifeTag, hintErrMsg) {

    override fun onResponse(resp: BaseResp<FutureUserInfoRes>?): Boolean {
        resp?.let { listener.onResult(it) }
        return false
    }

    override fun onFail(ex: HttpException): Boolean {
        listener.onFail(ex)
        return false
    }

}
