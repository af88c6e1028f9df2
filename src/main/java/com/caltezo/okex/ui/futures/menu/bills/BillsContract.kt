/*
 * Defines the futures bills screen's contract: a presenter that loads one page of bills, the bill
 * type groups or the symbol list, and a view whose callbacks take each result. The isLoadMore and
 * isShowDropDown flags given to a request come back in the matching callback. BillsViewBase binds
 * Presenter to BillsView.
 */
package com.caltezo.okex.ui.futures.menu.bills

import com.caltezo.biz.bean.AllFutureSymbolBean
import com.caltezo.biz.bean.FutureBillListBean
import com.caltezo.biz.bean.FutureBillTypeBean
import com.caltezo.core.base.MvpView
import com.caltezo.core.base.Presenter
import com.caltezo.core.base.ReloadListener

/**
 * @name 期货账单记录
 */
class BillsContract {

    interface BillsPresenter :
            ReloadListener {

        fun loadBills(requestParam: FutureBillListBean.Req, isLoadMore: Boolean)
        fun loadTypes(isShowDropDown: Boolean)
        fun loadSymbols(isShowDropDown: Boolean)

    }

    interface BillsView :
            MvpView {

        fun onBillsLoaded(isLoadMore: Boolean, list: ArrayList<FutureBillListBean.FutureBillItem>?): Boolean
        fun onTypesLoaded(isShowDropDown: Boolean, list: ArrayList<FutureBillTypeBean.TypeGroupBean>?)
        fun onSymbolsLoaded(isShowDropDown: Boolean, list: ArrayList<AllFutureSymbolBean>?)
        fun onLoadError()

    }

    interface BillsViewBase : Presenter<BillsView>
}
