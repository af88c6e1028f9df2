/*
 * Groups the interfaces of the futures screen: the presenter receives tab choices and drives the
 * view's login dialog, login navigation and page switching.
 */
package com.caltezo.okex.ui.futures

import com.caltezo.core.base.MvpView
import com.caltezo.core.base.Presenter
import com.caltezo.core.base.ReloadListener

interface FuturesContract {
    interface FuturesModel : ReloadListener {
    }

    interface FuturesView : MvpView {
        fun showLoginDialog(msg: String?, func: () -> Unit)
        fun dismissDialog()
        fun navigateToLogin()
        fun setCurrentTab(newTab: Int)
    }

    interface FuturesPresenterContract : Presenter<FuturesView> {
        fun onTabSelected(newPos: Int)
    }
}
