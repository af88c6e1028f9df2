/*
 * Handles tab choices for the futures screen, puts the order and position tabs behind login, and
 * returns to the trade tab on reload when the user is logged out.
 */
package com.caltezo.okex.ui.futures

import android.view.View
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.coin.Analytics
import com.caltezo.rxutils.SubHelper

class FuturesPresenter : View.OnClickListener, FuturesContract.FuturesPresenterContract {
    override fun onClick(v: View?) {
    }

    override fun onTabSelected(newPos: Int) {
        // Tab 2 is logged before the login check, so the event is recorded even when the switch is
        // refused.
        if (newPos == 2) Analytics.onEvent("futures_hold")

        // Tabs above 0 need login; a logged-out user gets a prompt whose action dismisses it and
        // opens login, and the current tab stays put.
        if (newPos > 0) {
            val am = AccountManager.getInstance()
            if (!am.isLoggedIn()) {
                view?.showLoginDialog(OKexApp.appContext.resources.getString(R.string.func_need_login),
                        {
                            view?.dismissDialog()
                            view?.navigateToLogin()
                        })
                return
            }
        }

        view?.setCurrentTab(newPos)
    }

    var view: FuturesContract.FuturesView? = null
        private set
    private var model: FuturesContract.FuturesModel? = null

    override fun attachView(baseView: FuturesContract.FuturesView) {
        view = baseView
        // Each attach creates a fresh model, whose subscriptions detachView later cancels.
        model = FuturesTickerModel()
    }

    override fun reload() {
        val am = AccountManager.getInstance()
        if (!am.isLoggedIn()) {
            view?.setCurrentTab(0)
        }
    }

    override fun destroy() {
    }

    override fun detachView() {
        model?.reload()

        SubHelper.unsubscribe(this)
    }
}
