/*
 * Adapts BaseHttpCallback to a lambda: a non-null response is passed on whatever its code, a null
 * one is dropped, and exceptions return false without calling the lambda.
 */
package com.caltezo.otc.c2c.ui.trade

import com.caltezo.biz.bean.KycListResp
import com.caltezo.core.net.http.BaseResp
import com.caltezo.requests.BaseHttpCallback

class KycListCallback(private val outer: TradeModelImpl,
                      private val callBack: (BaseResp<KycListResp>) -> Unit,
                      tag: Any?) : BaseHttpCallback<BaseResp<KycListResp>>(tag) {
    override fun onResponse(resp: BaseResp<KycListResp>?): Boolean {
        resp?.let { callBack(it) }
        return true
    }

    override fun onException(th: Throwable?): Boolean {
        return false
    }
}
