/*
 * Binds a settings screen to the MVP base activity by creating SettingPresenterImpl and returning
 * the constant layoutId as its layout, while initData does nothing.
 */
package com.caltezo.okex.ui.market

import com.caltezo.core.base.BaseMvpActivity

class SettingActivity : BaseMvpActivity<SettingContract.SettingView, SettingContract.SettingPresenter>(), SettingContract.SettingView {
    private val layoutId = -1

    override fun getLayoutId(): Int = layoutId

    override fun createPresenter(): SettingContract.SettingPresenter = SettingPresenterImpl()

    override fun initData() {

    }
}
