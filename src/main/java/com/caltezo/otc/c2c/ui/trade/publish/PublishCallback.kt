/*
 * Turns BaseHttpCallback events into two lambdas: a response goes to onSuccess and an exception
 * goes to onError. Both overrides return false.
 */
package com.caltezo.otc.c2c.ui.trade.publish

import com.caltezo.core.net.http.BaseResp
import com.caltezo.requests.BaseHttpCallback

class PublishCallback(private val repository: PublishRepository,
                      private val onSuccess: (resp: BaseResp<Void>) -> Unit,
                      private val onError: () -> Unit,
                      owner: Any?) : BaseHttpCallback<BaseResp<Void>>(owner) {
    override fun onResponse(resp: BaseResp<Void>?): Boolean {
        // A null response calls neither lambda.
        resp?.let { onSuccess(it) }
        return false
    }

    override fun onException(e: Throwable?): Boolean {
        onError()
        return false
    }
}
