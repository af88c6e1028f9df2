/*
 * Holds the settings view only between attachView and detachView; reload and destroy do nothing.
 */
package com.caltezo.okex.ui.market

class SettingPresenterImpl : SettingContract.SettingPresenter {
    private var view: SettingContract.SettingView? = null

    override fun attachView(view: SettingContract.SettingView) {
        this.view = view
    }

    override fun reload() {
    }

    override fun detachView() {
        view = null
    }

    override fun destroy() {
    }
}
