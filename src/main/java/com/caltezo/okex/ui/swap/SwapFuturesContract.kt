/*
 * Groups the presenter, view and model roles for the swap futures screen. The presenter routes tab
 * selection, the view shows a login prompt and switches tabs, and the model only reloads.
 */
package com.caltezo.okex.ui.swap

import com.caltezo.core.base.MvpPresenter
import com.caltezo.core.base.MvpView
import com.caltezo.core.base.ReloadListener

interface SwapFuturesContract {

    interface Presenter : MvpPresenter<View2> {
        fun selectTab(index: Int)
    }

    interface View2 : MvpView {
        fun showTipDialog(msg: String?, function: () -> Unit)
        fun dismissDialog()
        fun setCurrentTab(index: Int)
        fun goLogin()
    }

    interface Model : ReloadListener
}
