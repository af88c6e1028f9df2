/*
 * Groups the listener interfaces that the futures HTTP callbacks report to. Each one has a result
 * method and a failure method. VoidListener also extends ThrowableCallback, and
 * FuturesVoidCallback reports transport errors to it through onError.
 */
package com.caltezo.okex.swap.manager

import com.caltezo.biz.bean.swap.ConfirmFutureRequest.ConfirmFutureRes
import com.caltezo.biz.bean.swap.FutureUserInfoRequest.FutureUserInfoRes
import com.caltezo.biz.bean.swap.FuturesGetLeverRateRes
import com.caltezo.core.common.ThrowableCallback
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpException

object FuturesApiCallbacks {

    interface ConfirmFutureListener {
        fun onSuccess(res: ConfirmFutureRes)
        fun onFailure(resp: BaseResp<ConfirmFutureRes>)
    }

    interface LeverRateListener {
        fun onResult(resp: BaseResp<FuturesGetLeverRateRes>)
        fun onFail(e: HttpException)
    }

    interface UserInfoListener {
        fun onResult(resp: BaseResp<FutureUserInfoRes>)
        fun onFail(ex: HttpException)
    }

    interface VoidListener : ThrowableCallback {
        fun onSuccess()
        fun onFailure(resp: BaseResp<Void>)
    }
}
