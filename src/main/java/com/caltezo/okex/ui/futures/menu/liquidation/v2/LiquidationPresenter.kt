/*
 * Connects View2 to a lazily built LiquidationModel. Each load passes bound references to the
 * view's success and failure methods, so results reach the view that was attached when the load
 * started.
 */
package com.caltezo.okex.ui.futures.menu.liquidation.v2

class LiquidationPresenter: LiquidationContract.Presenter {

    /**
     * attachView must run before any load, reload or detach, since reading this lateinit property
     * earlier throws.
     */
    private lateinit var view: LiquidationContract.View2

    private val model: LiquidationContract.Model by lazy {
        LiquidationModel()
    }

    override fun attachView(baseView: LiquidationContract.View2) {
        this.view = baseView
    }

    fun loadBlastOrders(page: Int, contractId: Long) {
        model.loadBlastOrders(page, contractId, view::haveNotCallback, view::haveNotFailedCallback)
    }

    fun loadBlastOrdersAlt(page: Int,contractId: Long) {
        model.loadBlastOrdersAlt(page, contractId, view::yetCallback, view::yetFailedCallback)
    }

    override fun reload() {
        view.setupWindow()
    }

    override fun destroy() {
        model.reload()
    }

    override fun detachView() {
        model.reload()
        view.hideLoading()
    }

}
