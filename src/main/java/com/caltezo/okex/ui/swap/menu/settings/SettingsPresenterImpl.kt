/*
 * Connects the settings view to a SettingsModelImpl. attachView stores the view and builds the
 * model with a callback that relays each model result to the matching view method; a load error is
 * mapped to setupWindow. The load and save methods only delegate to the model, so they do nothing
 * before attachView. destroy and detachView both call the model's reload, which unsubscribes its
 * requests.
 */
package com.caltezo.okex.ui.swap.menu.settings

import com.caltezo.biz.bean.SwapContractSettings
import com.caltezo.biz.bean.SwapTickerBean
import com.caltezo.biz.bean.SwapUserSettings

class SettingsPresenterImpl : SwapSettingsContract.SettingsPresenter {

    private var view: SwapSettingsContract.SettingsView? = null
    private var model: SwapSettingsContract.SettingsModel? = null

    override fun attachView(baseView: SwapSettingsContract.SettingsView) {
        view = baseView
        // A new model is created on every attach; the callback reads the view field when a result
        // arrives, so results go to whichever view is stored at that moment.
        model = SettingsModelImpl(object : SettingsModelImpl.SettingsModelCallback {
            override fun onContractSettingsLoaded(settings: SwapContractSettings) {
                view?.showContractSettings(settings)
            }

            override fun onUserSettingsLoaded(settings: SwapUserSettings?) {
                view?.showUserSettings(settings)
            }

            override fun onTickerLoaded(tick: SwapTickerBean?) {
                view?.showTicker(tick)
            }

            override fun onLoadError() {
                view?.setupWindow()
            }

            override fun onSaveSuccess() {
                view?.showSaveSuccess()
            }
        })
    }

    fun loadContractSettings(contract: String) {
        model?.loadContractSettings(contract)
    }

    fun loadUserSettings() {
        model?.loadUserSettings()
    }

    fun loadTicker(contract: String) {
        model?.loadTicker(contract)
    }

    fun saveUserSetting(isKeepOpenSelected: Boolean) {
        model?.saveUserSetting(isKeepOpenSelected)
    }

    override fun reload() {

    }

    override fun destroy() {
        model?.reload()
    }

    override fun detachView() {
        model?.reload()
    }

}
