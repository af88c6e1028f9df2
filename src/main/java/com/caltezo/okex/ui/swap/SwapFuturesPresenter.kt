/*
 * Gates tab switches behind login. Tab 0 is always allowed, while any higher index for a
 * logged-out user shows a prompt whose confirm dismisses it and opens login. attachView sets the
 * view and creates a fresh FutureTickerModel. detachView reloads that model and unsubscribes this
 * presenter but keeps the view reference.
 */
package com.caltezo.okex.ui.swap

import android.view.View
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.coin.Analytics
import com.caltezo.rxutils.SubHelper

class SwapFuturesPresenter : View.OnClickListener, SwapFuturesContract.Presenter {

    private var model: SwapFuturesContract.Model? = null
    var view: SwapFuturesContract.View2? = null
        private set
    override fun selectTab(index: Int) {
        // The positions event is recorded before the login check, so it fires even when the switch
        // is blocked.
        if (index == 2) {
            Analytics.onEvent("futures_hold")
        }
        // Returns without switching, so the pager stays on its current page while the prompt is
        // shown.
        if (index > 0 && !AccountManager.getInstance().isLoggedIn()) {
            view?.showTipDialog(OKexApp.mApplication.resources.getString(R.string.func_need_login), {
                view?.dismissDialog()
                view?.goLogin()

            })
            return
        }
        view?.setCurrentTab(index)
    }

    override fun onClick(v: View?) {
    }

    override fun attachView(baseView: SwapFuturesContract.View2) {
        this.view = baseView
        this.model = FutureTickerModel()
    }

    override fun reload() {
        // A logged-in user keeps whatever tab is current.
        if (!AccountManager.getInstance().isLoggedIn()) {
            view?.setCurrentTab(0)
        }
    }

    override fun destroy() {

    }

    override fun detachView() {
        // The model's reload cancels the model's own SubHelper subscriptions. The next line
        // cancels those registered under this presenter.
        model?.reload()
        SubHelper.unsubscribe(this)
    }

}
