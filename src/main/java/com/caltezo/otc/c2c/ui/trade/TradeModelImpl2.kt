/*
 * Wraps the C2C trading API calls for the trade order screen: each method gets a service from
 * ServiceManager, subscribes a BaseHttpCallback created with this model as its owner, and turns
 * the BaseResp into a plain callback value. Only cancelOrder drives the loading indicator, through
 * the ViewInitializer passed in. reload hands this model to SubHelper.unsubscribe and then shows
 * the error state.
 */
package com.caltezo.otc.c2c.ui.trade

import com.caltezo.core.common.ViewInitializer
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.otc.c2c.bean.C2CMyTradeOrderResp
import com.caltezo.otc.c2c.bean.UserVo
import com.caltezo.otc.c2c.net.C2CApiService
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper

class TradeModelImpl2(val loadingCallback: ViewInitializer) : TradeOrderContract.TradeOrderModel {

    override fun queryOrders(callback: (C2CMyTradeOrderResp?) -> Unit) {
        ServiceManager.getService(C2CApiService::class.java).queryMyTradingOrder()
                .subscribe(object : BaseHttpCallback<BaseResp<C2CMyTradeOrderResp>>(this) {
                    override fun onResponse(resp: BaseResp<C2CMyTradeOrderResp>?): Boolean {
                        // A null response never calls back; code 0 passes the data, which may
                        // itself be null, and any other code passes null, so the caller cannot
                        // tell an empty result from a failure.
                        if (resp != null) {
                            when (resp.code) {
                                0 -> callback(resp.data)
                                else -> callback(null)
                            }
                        }
                        return true
                    }

                    // Exceptions never reach the caller's callback.
                    override fun onException(e: Throwable?): Boolean {
                        return false
                    }


                })
    }

    override fun queryUser(callback: (UserVo) -> Unit) {
        ServiceManager.getService(C2CApiService::class.java).loadUserInfo()
                .subscribe(object : BaseHttpCallback<BaseResp<UserVo>>(this) {
                    override fun onResponse(resp: BaseResp<UserVo>?): Boolean {
                        // The callback fires only for code 0 with non-null data; otherwise the
                        // caller hears nothing.
                        if (resp?.code == 0) {
                            resp.data?.let {
                                callback(it)
                            }
                        }
                        return false
                    }

                    override fun onException(e: Throwable?): Boolean {
                        return false
                    }

                })
    }

    override fun cancelOrder(adId: Long, callback: (Boolean) -> Unit) {
        // Loading is hidden on both the response and exception paths, so either outcome clears the
        // indicator.
        loadingCallback.showLoading()
        ServiceManager.getService(C2CApiService::class.java).cancelOrder(adId)
                .subscribe(object : BaseHttpCallback<BaseResp<Void>>(this) {
                    override fun onResponse(resp: BaseResp<Void>?): Boolean {
                        loadingCallback.hideLoading()
                        resp?.apply {
                            // The server message is toasted for every non-null response, success
                            // or not; a null response hides loading but reports neither true nor
                            // false.
                            msg.showToastText()
                            when (code) {
                                0 -> callback(true)
                                else -> callback(false)
                            }
                        }
                        return true
                    }

                    override fun onException(e: Throwable?): Boolean {
                        loadingCallback.hideLoading()
                        return false
                    }
                })
    }

    override fun sendAcceptStatus(isOpen: Boolean, callback: (BaseResp<String>) -> Unit) {
        // The server switches order accepting with "start" or "stop"
        val type = if (isOpen) "start" else "stop"
        ServiceManager.getService(C2CApiService::class.java).sendAcceptOrderStatus(type)
                .subscribe(object : BaseHttpCallback<BaseResp<String>>(this) {
                    override fun onResponse(resp: BaseResp<String>?): Boolean {
                        // The whole response goes back, so the caller checks code and msg itself;
                        // a null response is dropped.
                        resp?.apply { callback(this) }
                        return false
                    }

                    override fun onException(e: Throwable?): Boolean {
                        return false
                    }
                })
    }

    override fun reload() {
        SubHelper.unsubscribe(this)
        loadingCallback.showError()
    }

    private class VoidResponseCallback(private val callback: (BaseResp<Void>) -> Unit, host: Any) : BaseHttpCallback<BaseResp<Void>>(host) {
        override fun onResponse(resp: BaseResp<Void>?): Boolean {
            resp?.let {
                callback(it)
            }

            return false
        }

        override fun onException(e: Throwable?): Boolean {
            return false
        }

    }
}
