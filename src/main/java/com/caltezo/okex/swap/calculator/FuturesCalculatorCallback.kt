/*
 * Takes a futures calculator HTTP response, saves its data in FuturesCalculatorStore, and passes
 * that saved value to the callback, which may be null.
 */
package com.caltezo.okex.swap.calculator

import com.caltezo.biz.bean.swap.FuturesCalculatorResp
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback

class FuturesCalculatorCallback(private val callBack: (FuturesCalculatorResp?) -> Unit, tag: Any) :
    HttpCallback.SimpleHttpCallback<BaseResp<FuturesCalculatorResp?>>(tag) {

    override fun onResponse(resp: BaseResp<FuturesCalculatorResp?>?): Boolean {
        // A null response returns true and leaves both the store and the callback untouched.
        if (resp == null) {
            return true
        }
        FuturesCalculatorStore.result = resp.data
        callBack(FuturesCalculatorStore.result)
        return false
    }
}
