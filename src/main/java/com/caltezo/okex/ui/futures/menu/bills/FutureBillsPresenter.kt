package com.caltezo.okex.ui.futures.menu.bills

import com.caltezo.biz.bean.AllFutureSymbolBean
import com.caltezo.biz.bean.FutureBillListBean
import com.caltezo.biz.bean.FutureBillTypeBean
import java.util.ArrayList

/**
 * Forwards view calls to a BillsPresenterImpl and relays its callbacks back to the attached view.
 */
class FutureBillsPresenter : BillsContract.BillsViewBase {

    private var billModel: BillsContract.BillsPresenter? = null
    private var view: BillsContract.BillsView? = null

    override fun attachView(baseView: BillsContract.BillsView) {
        view = baseView
        // The callback property is set at construction, so it is already non-null here even though
        // it is declared further down.
        billModel = BillsPresenterImpl(callback)
    }

    override fun detachView() {
    }

    override fun reload() {
    }

    override fun destroy() {
        billModel?.reload()
    }

    /**
     * Before attachView the model is null, so these three calls do nothing and return null.
     */
    fun loadBills(requestParam: FutureBillListBean.Req, isShowDialog: Boolean) = billModel?.loadBills(requestParam, isShowDialog)

    fun refreshBills(isShowDialog: Boolean) = billModel?.loadSymbols(isShowDialog)

    fun loadMoreBills(isShowDialog: Boolean) = billModel?.loadTypes(isShowDialog)

    private val callback = object : BillsPresenterImpl.BillsCallback {
        override fun onPaused() {
            view?.showLoading()
        }

        override fun onResumed() {
            view?.hideLoading()
        }

        override fun onFailed() {
            view?.onLoadError()
        }

        override fun onDestroyed() {
            view?.showError()
        }

        // Returns false when no view is attached.
        override fun onBillsLoaded(isSuccess: Boolean, bills: ArrayList<FutureBillListBean.FutureBillItem>?) = view?.onBillsLoaded(isSuccess, bills) ?: false

        override fun onSymbolsLoaded(isSuccess: Boolean, symbols: ArrayList<AllFutureSymbolBean>?) {
            view?.onSymbolsLoaded(isSuccess, symbols)
        }

        override fun onTypesLoaded(isSuccess: Boolean, types: ArrayList<FutureBillTypeBean.TypeGroupBean>?) {
            view?.onTypesLoaded(isSuccess, types)
        }
    }
}
