/*
 * Connects a FuturesSettingsView to a FuturesSettingsModel. attachView stores the view and creates
 * the model with a callback that forwards each result to the view, mapping onError to setupWindow
 * and onAutoMarginSaved to onAutoMarginToggled. The public methods only delegate to the model, so
 * calls made before attachView do nothing because model is still null. Both destroy and detachView
 * cancel requests through model.reload.
 */
package com.caltezo.okex.ui.futures.menu.settings

import com.caltezo.biz.bean.futures.FutureTickerBean.FutureTickerReq
import com.caltezo.biz.bean.futures.FutureTickerBean.FutureTickerResp
import com.caltezo.biz.bean.futures.FutureUserInfoRequest.FutureUserInfoRes
import com.caltezo.biz.futures.settings.FuturesViewConfig

class FuturesSettingsPresenter : FuturesSettingsContract.FuturesSettingsListener {
    private var view: FuturesSettingsContract.FuturesSettingsView? = null
    private var model: FuturesSettingsContract.IFuturesSettingsPresenter? = null

    override fun attachView(baseView: FuturesSettingsContract.FuturesSettingsView) {
        view = baseView
        // Each attachView builds a fresh model; a model from an earlier attach is replaced here
        // without being reloaded.
        model = FuturesSettingsModel(object : FuturesSettingsModel.SettingsCallback {
            override fun onError() {
                view?.setupWindow()
            }

            override fun onUserInfoLoaded(resp: FutureUserInfoRes?) {
                view?.onUserInfoLoaded(resp)
            }

            override fun onTickerLoaded(resp: FutureTickerResp?) {
                view?.onTickerLoaded(resp)
            }

            override fun onAutoMarginSaved() {
                view?.onAutoMarginToggled()
            }
        })
    }

    /**
     * The symbol is read from FuturesViewConfig at call time rather than passed in by the caller.
     */
    fun refreshUserInfo() {
        model?.loadUserInfo(FuturesViewConfig.getInstance().symbol)
    }

    fun loadTicker(req: FutureTickerReq) {
        model?.requestTicker(req)
    }

    fun setAutoMargin(autoMargin: Boolean) {
        model?.setAutoMargin(autoMargin)
    }

    /**
     * Does nothing; request cancellation happens only through destroy and detachView.
     */
    override fun reload() {
    }

    override fun destroy() {
        model?.reload()
    }

    /**
     * The view and model references are kept, so the callback's view?. checks still pass after
     * detaching.
     */
    override fun detachView() {
        model?.reload()
    }
}
