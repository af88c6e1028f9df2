/*
 * Reports requests that return no payload to a VoidListener. Code 0 calls onSuccess, any other
 * code calls onFailure with the response, and a transport failure goes to onError from
 * ThrowableCallback.
 */
package com.caltezo.okex.swap.manager

import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException

class FuturesVoidCallback internal constructor(
    private val listener: FuturesApiCallbacks.VoidListener,
    lifeTag: Any,
    needToastError: Boolean
) : HttpCallback<BaseResp<Void>>(lifeTag, needToastError) {

    override fun onResponse(resp: BaseResp<Void>?): Boolean {
        when (resp?.code) {
            // A null resp also comes here; the let then calls nothing, so the listener hears
            // nothing.
            null -> {
                resp?.let { listener.onFailure(it) }
            }
            0    -> {
                listener.onSuccess()
            }
            else -> {
                resp?.let { listener.onFailure(it) }
            }
        }
        return false
    }

    override fun onFail(e: HttpException?): Boolean {
        // A missing exception is passed on as a plain HttpException.
        listener.onError(e ?: HttpException("request failed"))
        return false
    }
}
