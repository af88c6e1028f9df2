/*
 * Forwards leverage-rate responses to a LeverRateListener without checking the code, so the
 * listener has to inspect it. A null response is dropped, and transport failures go to onFail.
 */
package com.caltezo.okex.swap.manager

import com.caltezo.biz.bean.swap.FuturesGetLeverRateRes
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException

class LeverRateCallback internal constructor(
    private val listener: FuturesApiCallbacks.LeverRateListener,
    lifeTag: Any, hintErrMsg: String
) : HttpCallback<BaseResp<FuturesGetLeverRateRes>>(lifeTag, hintErrMsg) {

    override fun onResponse(resp: BaseResp<FuturesGetLeverRateRes>?): Boolean {
        resp?.let {
            listener.onResult(it)
        }
        return false
    }

    override fun onFail(e: HttpException?): Boolean {
        listener.onFail(e!!)
        return false
    }
}
