/*
 * Maps a confirm-futures HTTP response onto a ConfirmFutureListener. Code 0 sends the data to
 * onSuccess, any other code sends the whole response to onFailure, and a transport failure never
 * reaches the listener.
 */
package com.caltezo.okex.swap.manager

import com.caltezo.biz.bean.swap.ConfirmFutureRequest.ConfirmFutureRes
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException

class ConfirmFutureCallback internal constructor(
    private val listener: FuturesApiCallbacks.ConfirmFutureListener,
    lifeTag: Any, hintErrMsg: String
) :
    HttpCallback<BaseResp<ConfirmFutureRes>>(lifeTag, hintErrMsg) {

    override fun onFail(ex: HttpException): Boolean {
        return false
    }

    override fun onResponse(resp: BaseResp<ConfirmFutureRes>?): Boolean {
        when (resp?.code) {
            // A null resp also ends up here, and then the let calls nothing.
            null -> {
                resp?.let { listener.onFailure(it) }
            }
            0    -> {
                listener.onSuccess(resp!!.data)
            }
            else -> {
                resp?.let { listener.onFailure(it) }
            }
        }
        return false
    }
}
