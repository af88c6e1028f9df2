/*
 * MVP contract for the spot screen: loadData drives the view to open login, switch tabs or open
 * leverage.
 */
package com.caltezo.okex.ui.spot

import com.caltezo.core.base.MvpView
import com.caltezo.core.base.ReloadListener

interface SpotContract {
    interface Presenter : com.caltezo.core.base.Presenter<View2> {
        fun loadData()
    }

    interface Model : ReloadListener

    interface View2 : MvpView {
        fun openLogin()
        fun showTab(position: Int)

        fun openLeverage()

    }
}
