/*
 * Caches in memory, per login name, whether the margin account is open, and queries the server for
 * that status. checkMarginStatus answers at once from the cache when the status is true and
 * otherwise asks the server, storing and reporting the result. fetchMarginStatus always asks the
 * server, returns the raw response and leaves the cache untouched.
 */
package com.caltezo.okex.ui.spot.buysell.manager

import com.caltezo.biz.bean.spot.OpenMarginResp
import com.caltezo.biz.net.SpotApiService
import com.caltezo.core.net.http.BaseResp
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.ServiceManager

/**
 * 用户杠杆状态管理
 */
object MarginStatusManager {

    private val userMarginStatus = hashMapOf<String, Boolean>()

    fun isMarginOpened(loginName: String): Boolean {
        // An unknown login name counts as not opened.
        return userMarginStatus.get(loginName) ?: false
    }

    fun setMarginStatus(loginName: String, status: Boolean) {
        userMarginStatus[loginName] = status
    }

    /**
     * 判断当前用户杠杆账户状态
     */
    fun checkMarginStatus(loginName: String, callBack: ((status: Boolean) -> Unit), error: (() -> Unit)) {
        // Only a cached true skips the request. A cached false queries the server again on every
        // call.
        if (!isMarginOpened(loginName)) {
            ServiceManager.getService(SpotApiService::class.java).getUserMarginStatus()
                    .subscribe(object : BaseHttpCallback<BaseResp<OpenMarginResp>>(this) {
                        override fun onResponse(resp: BaseResp<OpenMarginResp>?): Boolean {
                            // When the code is non-zero, neither callBack nor error runs, so the
                            // caller receives no answer.
                            if (resp?.code == 0) {
                                // Only status 1 counts as opened, and any other value is stored as
                                // false.
                                setMarginStatus(loginName,resp.data.status == 1)
                                callBack(resp.data.status == 1)
                            }
                            return true
                        }

                        override fun onException(e: Throwable?): Boolean {
                            // A request failure reaches the caller only through error, and the
                            // cache stays as it was.
                            error()
                            return true
                        }
                    })
        }else{
            callBack(true)
        }
    }

    /**
     * 重新获取用户状态
     */
    fun fetchMarginStatus(callBack: ((resp: OpenMarginResp) -> Unit), error: () -> Unit) {
        // The result is not written to the cache, so isMarginOpened still reflects only earlier
        // set or check calls.
        ServiceManager.getService(SpotApiService::class.java).getUserMarginStatus()
                .subscribe(object : BaseHttpCallback<BaseResp<OpenMarginResp>>(this) {
                    override fun onResponse(resp: BaseResp<OpenMarginResp>?): Boolean {
                        if (resp?.code == 0) {
                            // As in checkMarginStatus, a non-zero code calls neither callback.
                            callBack(resp.data)
                        }
                        return true
                    }

                    override fun onException(e: Throwable?): Boolean {
                        error()
                        return true
                    }
                })

    }
}
