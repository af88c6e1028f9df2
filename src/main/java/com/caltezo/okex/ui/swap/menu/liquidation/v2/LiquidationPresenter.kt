/*
 * Connects the liquidation view to a lazily created LiquidationModel, passing the view's own
 * methods as the fetch callbacks. attachView must run before any other call, since mView is
 * lateinit and each method reads it. detachView also clears the model before hiding loading.
 */
package com.caltezo.okex.ui.swap.menu.liquidation.v2

/**
 * What: 爆仓MVP presenter
 */
class LiquidationPresenter : LiquidationContract.Presenter {
    private val mModel: LiquidationContract.Model by lazy {
        LiquidationModel()
    }
    private lateinit var mView: LiquidationContract.View2

    override fun attachView(baseView: LiquidationContract.View2) {
        mView = baseView
    }

    fun loadHaveNot(page: Int, contract: String) {
        mModel.fetchHaveNot(page, contract, mView::haveNotCallback, mView::haveNotFailedCallback)
    }

    fun loadYet(page: Int, contract: String) {
        mModel.fetchYet(page, contract, mView::yetCallback, mView::yetFailedCallback)
    }

    override fun reload() {
        mView.showLoading6()
    }

    override fun detachView() {
        mModel.reload()
        mView.hideLoading()
    }

    override fun destroy() {
        mView.showError()
    }
}
