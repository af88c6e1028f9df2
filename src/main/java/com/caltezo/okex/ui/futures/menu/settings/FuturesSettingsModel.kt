/*
 * Sends futures settings requests through ApiService and reports the results to a
 * SettingsCallback. Each request subscribes with an HttpCallback built with this object. Success
 * needs response code 0, and the user-info and ticker calls also need non-null data. Failures are
 * handled differently per call: user info reports onError, ticker failures produce no callback at
 * all, and auto-margin failures show a toast instead of calling back. reload passes this same
 * object to SubHelper.unsubscribe, and the presenter calls it from destroy and detachView.
 */
package com.caltezo.okex.ui.futures.menu.settings

import com.caltezo.biz.bean.futures.FutureAutoConvertRequest.FutureAutoConvertReq
import com.caltezo.biz.bean.futures.FutureTickerBean.FutureTickerReq
import com.caltezo.biz.bean.futures.FutureTickerBean.FutureTickerResp
import com.caltezo.biz.bean.futures.FutureUserInfoRequest.FutureUserInfoRes
import com.caltezo.biz.futures.settings.FuturesViewConfig
import com.caltezo.biz.net.ApiService
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.okex.coin.okcoinErrorMessage
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper

class FuturesSettingsModel(callBack: FuturesSettingsModel.SettingsCallback) : FuturesSettingsContract.IFuturesSettingsPresenter {

    /**
     * Every result goes through callBack?., so nothing is delivered while this field is null.
     */
    private var callBack: FuturesSettingsModel.SettingsCallback? = callBack

    interface SettingsCallback {
        fun onError()
        fun onUserInfoLoaded(resp: FutureUserInfoRes?)
        fun onTickerLoaded(resp: FutureTickerResp?)
        fun onAutoMarginSaved()
    }

    /**
     * A failed request, a nonzero code and a null data payload all end in the same onError call,
     * so the callback cannot tell them apart.
     */
    override fun loadUserInfo(symbol: String) {
        ServiceManager.getService(ApiService::class.java)
                .loadFutureUserInfo(symbol)
                .subscribe(object : HttpCallback<BaseResp<FutureUserInfoRes>>(this) {
                    override fun onFail(ex: HttpException): Boolean {
                        callBack?.onError()
                        return false
                    }

                    override fun onResponse(response: BaseResp<FutureUserInfoRes>): Boolean {
                        if (response.code == 0 && response.data != null) {
                            callBack?.onUserInfoLoaded(response.data)
                        } else {
                            callBack?.onError()
                        }
                        return false
                    }
                })
    }

    /**
     * Only a successful ticker with data reaches the callback; a failure or a nonzero code ends
     * with no callback, so the listener is never told of it.
     */
    override fun requestTicker(req: FutureTickerReq) {
        ServiceManager.getService(ApiService::class.java)
                .getFuturesTicker(req)
                .subscribe(object : HttpCallback<BaseResp<FutureTickerResp>>(this) {
                    override fun onFail(ex: HttpException): Boolean {
                        return false
                    }

                    override fun onResponse(response: BaseResp<FutureTickerResp>): Boolean {
                        if (response.code == 0 && response.data != null) {
                            callBack?.onTickerLoaded(response.data)
                        }
                        return false
                    }
                })
    }

    /**
     * onAutoMarginSaved fires only on code 0; other outcomes show a toast with the exception's
     * message or response.msg, and none of them calls onError.
     */
    override fun setAutoMargin(autoMargin: Boolean) {
        val req = FutureAutoConvertReq()
        // true is sent as flag 0, false as flag 1
        req.flag = if (autoMargin) 0 else 1
        // The symbol is read from FuturesViewConfig when this runs, not taken from the last
        // loadUserInfo call.
        req.symbol = FuturesViewConfig.getInstance().symbol
        ServiceManager.getService(ApiService::class.java)
                .saveAutoMarginSetting(req)
                .subscribe(object : HttpCallback<BaseResp<Void>>(this) {
                    override fun onFail(ex: HttpException): Boolean {
                        ex.okcoinErrorMessage().showToastText()
                        return false
                    }

                    override fun onResponse(response: BaseResp<Void>): Boolean {
                        // Any exception thrown by the callback or the toast is caught and dropped,
                        // so the handler still returns false.
                        try {
                            if (response.code == 0) {
                                callBack?.onAutoMarginSaved()
                            } else {
                                response.msg?.showToastText()
                            }
                        } catch (ignored: Exception) {
                        }

                        return false
                    }
                })
    }

    /**
     * Despite its name, this loads nothing; it only unsubscribes whatever SubHelper holds for this
     * object.
     */
    override fun reload() {
        SubHelper.unsubscribe(this)
    }
}
