package com.caltezo.okex.ui.market

import com.caltezo.core.base.MvpView
import com.caltezo.core.base.Presenter

/** The market settings screen: a view and a presenter with no members of their own yet. */
interface SettingContract {
    interface SettingView : MvpView

    interface SettingPresenter : Presenter<SettingView>
}
