/*
 * Groups the three MVP roles of the swap settings screen: the view renders contract settings, user
 * settings and the ticker, the model loads and saves them, and the presenter binds to the view.
 */
package com.caltezo.okex.ui.swap.menu.settings

import com.caltezo.biz.bean.SwapContractSettings
import com.caltezo.biz.bean.SwapTickerBean
import com.caltezo.biz.bean.SwapUserSettings
import com.caltezo.core.base.MvpView
import com.caltezo.core.base.Presenter
import com.caltezo.core.base.ReloadListener

class SwapSettingsContract {

    interface SettingsView : MvpView {
        fun setupWindow()
        fun showContractSettings(contractSettings: SwapContractSettings)
        fun showUserSettings(settings: SwapUserSettings?)
        fun showTicker(tick: SwapTickerBean?)
        fun showSaveSuccess()
    }

    /**
     * Extends ReloadListener; the model implementation uses reload to unsubscribe its requests.
     */
    interface SettingsModel : ReloadListener {
        fun loadContractSettings(contract: String)
        fun loadUserSettings()
        fun loadTicker(contract: String)
        fun saveUserSetting(isKeepOpenSelected: Boolean)
    }

    interface SettingsPresenter : Presenter<SettingsView>
}
