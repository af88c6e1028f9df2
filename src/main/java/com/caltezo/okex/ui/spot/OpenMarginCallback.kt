/*
 * Turns the open-margin HTTP callback into two lambdas. A non-null response goes to callback, and
 * any exception calls onError without passing the error on.
 */
package com.caltezo.okex.ui.spot

import com.caltezo.biz.bean.spot.OpenMarginResp
import com.caltezo.core.net.http.BaseResp
import com.caltezo.requests.BaseHttpCallback

/**
 * 开通杠杆 Callback
 */
class OpenMarginCallback(val spotModel: SpotModelImpl, val callback: (BaseResp<OpenMarginResp>) -> Unit, val onError: () -> Unit, tag: Any) : BaseHttpCallback<BaseResp<OpenMarginResp>>(tag) {
    override fun onResponse(resp: BaseResp<OpenMarginResp>?): Boolean {
        // A null response is dropped, so callback never receives null.
        resp?.let { callback(it) }
        return true
    }

    override fun onException(e: Throwable?): Boolean {
        onError()
        return true
    }
}
