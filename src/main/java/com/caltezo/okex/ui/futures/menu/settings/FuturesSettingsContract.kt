/*
 * Groups the interfaces for the futures settings screen. They cover the view callbacks the
 * activity implements for user info, ticker data and auto margin changes, a presenter type bound
 * to that view, and the presenter operations, which also receive reload events.
 */
package com.caltezo.okex.ui.futures.menu.settings

import com.caltezo.biz.bean.futures.FutureTickerBean
import com.caltezo.biz.bean.futures.FutureUserInfoRequest
import com.caltezo.core.base.MvpView
import com.caltezo.core.base.Presenter
import com.caltezo.core.base.ReloadListener

class FuturesSettingsContract {

    interface FuturesSettingsView : MvpView {
        fun setupWindow()
        fun onUserInfoLoaded(res: FutureUserInfoRequest.FutureUserInfoRes?)
        fun onTickerLoaded(resp: FutureTickerBean.FutureTickerResp?)
        /**
         * The activity flips its auto margin switch when this is called.
         */
        fun onAutoMarginToggled()
    }

    interface FuturesSettingsListener : Presenter<FuturesSettingsView>

    interface IFuturesSettingsPresenter : ReloadListener {
        fun setAutoMargin(autoMargin: Boolean)
        fun loadUserInfo(symbol: String)
        fun requestTicker(req: FutureTickerBean.FutureTickerReq)
    }
}
