/*
 * Routes a futures ticker HTTP response to every FutureTickerModel listener, either as data or as
 * an API error.
 */
package com.caltezo.okex.ui.home.model

import com.caltezo.biz.bean.futures.FutureTickerBean
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException

class FutureTickerCallback(tag: Any?) : HttpCallback<BaseResp<FutureTickerBean.FutureTickerResp>>(tag) {

    override fun onResponse(resp: BaseResp<FutureTickerBean.FutureTickerResp>?): Boolean {
        try {
            // Code 0 means success. Any other code becomes an API exception built from msg and
            // code.
            if (resp?.code == 0) {
                FutureTickerModel.dispatchResponse(resp.data)
            } else FutureTickerModel.dispatchError(HttpException.
                    createApiException(resp?.msg, resp?.code!!))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return true
    }

    /**
     * Transport failures are not passed on to FutureTickerModel listeners.
     */
    override fun onFail(e: HttpException): Boolean = true
}
