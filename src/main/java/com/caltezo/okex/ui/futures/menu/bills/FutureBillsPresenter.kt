/*
 * Connects a bills view to a bills model: attachView keeps the view and builds a
 * BillsPresenterImpl around the callback below. The load methods forward requests to that model,
 * and the callback passes loading, error and result events back to the kept view. Both references
 * are nullable, so a load made before attachView does nothing and returns null.
 */
package com.caltezo.okex.ui.futures.menu.bills

import com.caltezo.biz.bean.AllFutureSymbolBean
import com.caltezo.biz.bean.FutureBillListBean
import com.caltezo.biz.bean.FutureBillTypeBean
import java.util.ArrayList

class FutureBillsPresenter : BillsContract.BillsViewBase {

    private var billModel: BillsContract.BillsPresenter? = null
    private var view: BillsContract.BillsView? = null

    override fun attachView(baseView: BillsContract.BillsView) {
        view = baseView
        billModel = BillsPresenterImpl(callback)
    }

    override fun detachView() {
    }

    override fun reload() {
    }

    override fun destroy() {
        billModel?.reload()
    }

    fun loadBills(requestParam: FutureBillListBean.Req, isLoadMore: Boolean) = billModel?.loadBills(requestParam, isLoadMore)

    fun loadSymbols(isShowDropDown: Boolean) = billModel?.loadSymbols(isShowDropDown)

    fun loadTypes(isShowDropDown: Boolean) = billModel?.loadTypes(isShowDropDown)

    /**
     * Initialized when the object is constructed, so it already exists when attachView hands it to
     * the model.
     */
    private val callback = object : BillsPresenterImpl.BillsCallback {
        override fun onShowLoading() {
            view?.showLoading()
        }

        override fun onHideLoading() {
            view?.hideLoading()
        }

        override fun onFailed() {
            view?.onLoadError()
        }

        override fun onShowError() {
            view?.showError()
        }

        // Yields false when no view is attached.
        override fun onBillsLoaded(isLoadMore: Boolean, bills: ArrayList<FutureBillListBean.FutureBillItem>?) = view?.onBillsLoaded(isLoadMore, bills) ?: false

        override fun onSymbolsLoaded(isShowDropDown: Boolean, symbols: ArrayList<AllFutureSymbolBean>?) {
            view?.onSymbolsLoaded(isShowDropDown, symbols)
        }

        override fun onTypesLoaded(isShowDropDown: Boolean, types: ArrayList<FutureBillTypeBean.TypeGroupBean>?) {
            view?.onTypesLoaded(isShowDropDown, types)
        }
    }
}
