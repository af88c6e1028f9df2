/*
 * Presenter variant whose system type is the literal "all", with no-op symbol, tab, click, reload
 * and detach hooks; attaching a view immediately tells that view to finish refreshing.
 */
package com.caltezo.okex.ui.spot.orderhistory

import android.view.View

class AllOrderHistoryPresenter : OrderHistoryPresenter3() {

    override fun setSymbol(symbol: String) {
    }

    override fun buildSystemTypes(): String {
        return "all"
    }

    override fun setTabIndex(index: Int) {
    }

    override fun onTabClick(view: View) {
    }

    override fun reload() {
    }

    override fun destroy() {
        super.destroy()
    }


    override fun attachView(baseView: OrderHistoryContract.OrderHistoryView) {
        super.attachView(baseView)
        this.baseView?.finishRefresh()
    }

    override fun detachView() {
    }
}
