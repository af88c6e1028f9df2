/*
 * HTTP callback for max-loan requests that forwards only non-null responses to onSuccess and
 * prints exceptions; both handlers return true, and nothing reaches the caller on failure.
 */
package com.caltezo.okex.ui.spot.buysell

import com.caltezo.biz.bean.spot.MaxLoanResp
import com.caltezo.core.net.http.BaseResp
import com.caltezo.requests.BaseHttpCallback

class MaxLoanCallback(private val onSuccess: (BaseResp<MaxLoanResp>) -> Unit,
                      tag: Any) : BaseHttpCallback<BaseResp<MaxLoanResp>>(tag) {
    override fun onResponse(resp: BaseResp<MaxLoanResp>?): Boolean {
        if (resp != null) {
            onSuccess.invoke(resp)
        }
        return true
    }

    override fun onException(e: Throwable?): Boolean {
        e?.apply {
            e.printStackTrace()
        }
        return true
    }

}
