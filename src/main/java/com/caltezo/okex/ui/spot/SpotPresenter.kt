package com.caltezo.okex.ui.spot

import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.core.ktx.showToastText
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.ui.spot.buysell.manager.MarginStatusManager

class SpotPresenter : SpotContract.Presenter {
    private var view : SpotContract.View2?  = null
    private val model : SpotModelImpl? = SpotModelImpl()

    override fun attachView(baseView: SpotContract.View2) {
        view = baseView
    }

    override fun reload() {

    }

    override fun detachView() {

    }

    /**
     * The model's subscriptions are dropped only here, not in detachView.
     */
    override fun destroy() {
        model?.reload()
    }

    /**
     * Logged-out users get the login hint and no margin check is made.
     */
    override fun loadData() {
        val accountManager = AccountManager.getInstance()
        if (!accountManager.isLoggedIn) {
            view?.openLogin()
        }else {
            // A true flag switches to the second page and a false flag opens the open-leverage
            // page. A failed request only shows a toast and leaves the pages as they were.
            MarginStatusManager.checkMarginStatus(AccountManager.getInstance().currentAccount.loginName, { flag ->
                if (flag) {
                    view?.showTab(1)
                } else if (!flag) {
                    view?.openLeverage()
                }
            }) {
                (OKexApp.appContext.getString(R.string.request_fail))?.showToastText()
            }
        }

    }


}
