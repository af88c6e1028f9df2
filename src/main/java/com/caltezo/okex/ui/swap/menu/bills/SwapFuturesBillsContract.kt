/*
 * Groups the MVP interfaces for the bills page. BillsModel issues the requests. BillsView receives
 * bill lists, bill types and failure notices. BillsPresenter is the Presenter typed to that view.
 */
package com.caltezo.okex.ui.swap.menu.bills

import com.caltezo.biz.bean.SwapBillTypeBean
import com.caltezo.biz.bean.SwapBillsRequest
import com.caltezo.biz.bean.SwapBillsResponse
import com.caltezo.core.base.MvpView
import com.caltezo.core.base.Presenter
import com.caltezo.core.base.ReloadListener

/**
 * 永续合约历史账单的mvp管理
 */
class SwapFuturesBillsContract {

    interface BillsModel {
        /** Cancels the requests this model started. */
        fun unsubscribe()

        /**
         * 请求账单列表
         * @param isLoadMore 是加载更多还是整个刷新
         */
        fun requestBills(requestParam: SwapBillsRequest, isLoadMore: Boolean)

        /**
         * 请求账单类型列表
         */
        fun requestBillTypes(isShowDropDown: Boolean)
    }

    interface BillsView : MvpView {

        /**
         * 账单列表加载完成
         */
        fun onBillsLoaded(isLoadMore: Boolean, response: SwapBillsResponse?): Boolean

        /**
         * isShowDropDown is the flag that was passed to requestBillTypes, handed back unchanged.
         */
        fun onBillTypesLoaded(isShowDropDown: Boolean, billTypes: ArrayList<SwapBillTypeBean>?)

        /**
         * Signals that a bills request ended without a list, so the view can reset its loading
         * state.
         */
        fun onLoadFinished()
    }

    interface BillsPresenter : Presenter<BillsView>

}
