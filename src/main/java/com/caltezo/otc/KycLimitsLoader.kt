/*
 * Holds an HTTP callback that hands KYC limits to a lambda only when the response code is 0; other
 * codes and exceptions never call it. The return values follow the `BaseHttpCallback` contract:
 * true after any response, false on exception.
 */
package com.caltezo.otc

import com.caltezo.core.net.http.BaseResp
import com.caltezo.otc.b2c.bean.KycLimitsResp
import com.caltezo.requests.BaseHttpCallback

object KycLimitsLoader {
    class LimitsCallback(
            private val callback: (KycLimitsResp) -> Unit,
            host: Any?,
            tag: String?
    ) : BaseHttpCallback<BaseResp<KycLimitsResp>>(host, tag) {
        override fun onResponse(resp: BaseResp<KycLimitsResp>?): Boolean {
            if (resp?.code == 0) {
                // The !! throws if a code-0 response carries no data.
                callback(resp.data!!)
            }
            return true
        }

        override fun onException(e: Throwable) = false
    }
}
