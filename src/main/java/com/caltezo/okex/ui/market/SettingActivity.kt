package com.caltezo.okex.ui.market

import com.caltezo.core.base.BaseMvpActivity

class SettingActivity : BaseMvpActivity(), SettingContract.SettingView {
    private val layoutId = -1

    override fun getLayoutId(): Int = layoutId

    /**
     * The presenter is created here, through setupWindow.
     */
    override fun setupWindow(): SettingContract.SettingPresenter = SettingPresenterImpl()

    override fun initData() {

    }
}
