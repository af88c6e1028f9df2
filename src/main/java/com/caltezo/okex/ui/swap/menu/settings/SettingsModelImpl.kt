/*
 * Fetches swap settings data through SwapApiService and reports each outcome to the
 * SettingsModelCallback given at construction. Every load or save method gets the service from
 * ServiceManager and subscribes an HttpCallback owned by this model. On a success code, that
 * callback passes the response data to the matching callback method. Only the user-settings load
 * reports failures to the callback; ticker and contract-settings failures are dropped, and save
 * failures show a toast. reload hands this model to SubHelper.unsubscribe, the same object passed
 * as owner to every HttpCallback here, and the presenter calls it on destroy and detach.
 */
package com.caltezo.okex.ui.swap.menu.settings

import com.caltezo.biz.bean.SwapContractSettings
import com.caltezo.biz.bean.SwapTickerBean
import com.caltezo.biz.bean.SwapUserSettings
import com.caltezo.biz.bean.SwapUserSettingsBody
import com.caltezo.biz.net.SwapApiService
import com.caltezo.biz.swap.settings.SwapViewConfig
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.okex.coin.okcoinErrorMessage
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper

class SettingsModelImpl constructor(callBack: SettingsModelCallback) : SwapSettingsContract.SettingsModel {

    /**
     * Receiver for results; the presenter implements it and forwards each result to the view.
     */
    interface SettingsModelCallback {
        fun onContractSettingsLoaded(settings: SwapContractSettings)
        fun onUserSettingsLoaded(settings: SwapUserSettings?)
        fun onTickerLoaded(tick: SwapTickerBean?)
        fun onLoadError()
        fun onSaveSuccess()
    }

    /**
     * Nullable holder for the constructor argument; every result is delivered through safe calls
     * on it, so a null holder means results are silently dropped.
     */
    private var callback: SettingsModelCallback? = null

    init {
        this.callback = callBack
    }

    override fun reload() {
        SubHelper.unsubscribe(this)
    }

    override fun loadUserSettings() {
        ServiceManager.getService(SwapApiService::class.java)
                .getUserSettings()
                .subscribe(object : HttpCallback<BaseResp<SwapUserSettings>>(this) {

                    override fun onFail(ex: HttpException): Boolean {
                        callback?.onLoadError()
                        return false
                    }

                    override fun onResponse(response: BaseResp<SwapUserSettings>): Boolean {
                        // Success needs code 0 and non-null data; code 0 with null data is
                        // reported as a load error, the same as a failed request.
                        if (response.code == 0 && response.data != null) {
                            callback?.onUserSettingsLoaded(response.data)
                        } else {
                            callback?.onLoadError()
                        }
                        return false
                    }

                })
    }

    override fun loadTicker(contract: String) {
        ServiceManager.getService(SwapApiService::class.java)
                .getSwapTicker(contract)
                .subscribe(object : HttpCallback<BaseResp<SwapTickerBean>>(this) {

                    override fun onFail(ex: HttpException): Boolean {
                        return false
                    }

                    override fun onResponse(response: BaseResp<SwapTickerBean>): Boolean {
                        // A ticker is passed on only for code 0 with data; any other response, or
                        // a failed request, leaves the callback untouched.
                        if (response.code == 0 && response.data != null) {
                            callback?.onTickerLoaded(response.data)
                        }
                        return false
                    }

                })
    }

    override fun loadContractSettings(contract: String) {
        ServiceManager.getService(SwapApiService::class.java)
                .getSwapSettings(contract)
                .subscribe(object : HttpCallback<BaseResp<SwapContractSettings>>(this) {
                    // Failures are not reported to the callback, and neither are non-zero codes in
                    // onResponse.
                    override fun onFail(ex: HttpException): Boolean {
                        return false
                    }

                    override fun onResponse(response: BaseResp<SwapContractSettings>): Boolean {
                        if (response.code == 0 && response.data != null) {
                            callback?.onContractSettingsLoaded(response.data!!)
                        }
                        return false
                    }

                })
    }

    override fun saveUserSetting(isKeepOpenSelected: Boolean) {
        // The server flag is the inverse of the checkbox: selected sends 0, unselected sends 1.
        val keepOpenSelected = if (isKeepOpenSelected) 0 else 1
        // The body carries the contract id currently selected in SwapViewConfig, the fixed value 4
        // and the flag.
        ServiceManager.getService(SwapApiService::class.java)
                .setUserSettings(SwapUserSettingsBody(SwapViewConfig.getInstance().selectedContractId, 4, keepOpenSelected))
                .subscribe(object : HttpCallback<BaseResp<Void>>(this, true) {
                    override fun onFail(ex: HttpException): Boolean {
                        // A failed request shows the converted error message as a toast; the
                        // callback is not told.
                        ex.okcoinErrorMessage().showToastText()
                        return false
                    }

                    override fun onResponse(response: BaseResp<Void>): Boolean {
                        try {
                            // Only code 0 counts as saved; any other code toasts the server's own
                            // msg and onSaveSuccess is not called.
                            if (response.code == 0) {
                                callback?.onSaveSuccess()
                            } else {
                                response.msg.showToastText()
                            }
                        } catch (e: Exception) {
                        }
                        return false
                    }
                })
    }
}
