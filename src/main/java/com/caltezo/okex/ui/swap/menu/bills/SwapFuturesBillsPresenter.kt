/*
 * Connects the bills activity to the model. It forwards request calls to the model and model
 * callbacks to the view. Each callback reaches the view through a safe call, so results are
 * dropped when no view is attached. attachView must come first, because it creates the model.
 * detachView and destroy both only cancel the model's requests, and reload does nothing.
 */
package com.caltezo.okex.ui.swap.menu.bills

import com.caltezo.biz.bean.SwapBillTypeBean
import com.caltezo.biz.bean.SwapBillsRequest
import com.caltezo.biz.bean.SwapBillsResponse

/**
 * 与交互相关的处理
 */
class SwapFuturesBillsPresenter : SwapFuturesBillsContract.BillsPresenter {

    private var view: SwapFuturesBillsContract.BillsView? = null

    private var model: SwapFuturesBillsContract.BillsModel? = null

    private var callback: SwapFuturesBillsModel.ModelCallback = object : SwapFuturesBillsModel.ModelCallback {
        override fun onBillsLoaded(isLoadMore: Boolean, response: SwapBillsResponse): Boolean {
            // Returns false when no view is attached.
            return view?.onBillsLoaded(isLoadMore, response) ?: false
        }

        override fun onBillTypesLoaded(isShowDropDown: Boolean, billTypes: ArrayList<SwapBillTypeBean>?) {
            view?.onBillTypesLoaded(isShowDropDown, billTypes)
        }

        override fun onRequestFailed() {
            // A failed bills request reaches the view as onLoadFinished.
            view?.onLoadFinished()
        }

        override fun onShowLoading() {
            view?.showLoading()
        }

        override fun onHideLoading() {
            view?.hideLoading()
        }

        override fun onLoadMoreDone() {
            view?.showError()
        }
    }

    override fun attachView(view: SwapFuturesBillsContract.BillsView) {
        this.view = view
        // Every attach builds a fresh model wired to the same callback object.
        model = SwapFuturesBillsModel(callback)
    }


    override fun reload() {
    }

    fun requestBills(requestParam: SwapBillsRequest, isLoadMore: Boolean) {
        model?.requestBills(requestParam, isLoadMore)
    }

    fun requestBillTypes(isShowDropDown: Boolean) {
        model?.requestBillTypes(isShowDropDown)
    }

    override fun detachView() {
        // Cancels the model's requests but keeps the view and model references.
        model?.unsubscribe()
    }

    override fun destroy() {
        model?.unsubscribe()
    }


}
