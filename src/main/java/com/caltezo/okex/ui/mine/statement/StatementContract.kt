/*
 * Declares the MVP contract for the statement screen. The presenter takes load requests, and the
 * model makes the network calls and hands back raw BaseResp values through lambdas. The view
 * receives the resulting bills, currencies, bill types and coin lists. Only the three bill
 * requests in the model take a failure lambda, so only those can signal an error back.
 */
package com.caltezo.okex.ui.mine.statement

import com.caltezo.biz.bean.GetBillListBean
import com.caltezo.biz.bean.GetBillTypeBean
import com.caltezo.biz.bean.WalletBillBean
import com.caltezo.biz.bean.WalletBillReq
import com.caltezo.biz.bean.WalletBillResp
import com.caltezo.biz.bean.common.CoinSelectBean
import com.caltezo.biz.bean.common.SupportCurrency
import com.caltezo.biz.bean.spot.MarginBillsReq
import com.caltezo.biz.bean.spot.MarginBillsResp
import com.caltezo.core.base.MvpView
import com.caltezo.core.base.Presenter
import com.caltezo.core.base.ReloadListener
import com.caltezo.core.net.http.BaseResp

import java.util.ArrayList

class StatementContract {
    interface StatementView : MvpView {
        fun setupWindow()
        fun showWalletBills(resp: WalletBillResp)
        fun showSpotBills(bills: ArrayList<WalletBillBean>?)
        fun showWalletCurrencies(currencies: ArrayList<SupportCurrency>)
        fun showLeverageBills(marginBillsResp: MarginBillsResp)
        fun showSpotBillTypes(billTypes: ArrayList<GetBillTypeBean.BillTypeListBean>)
        fun showLeverageBillTypes(billTypes: ArrayList<GetBillTypeBean.BillTypeListBean>)
        fun showCoinList(otherResp: CoinSelectBean.OtherResp)
        fun finishRefresh()
    }

    interface StatementPresenter : Presenter<StatementView> {
        fun loadBills(type: Int, page: Int, size: Int)
        fun loadBillsPage(type: Int, page: Int, size: Int, isRefresh: Boolean)

        /**
         * Loads a span of pages from startPage to endPage instead of a single page; isRefresh
         * plays the same role as in loadBillsPage.
         */
        fun loadBillsRange(type: Int, startPage: Int, endPage: Int, isRefresh: Boolean)

        fun loadCoinList()
        fun loadWalletCurrencies()
        fun loadSpotBillTypes()
        fun loadLeverageBillTypes()
        fun loadWalletTypes()
    }

    /**
     * Extends ReloadListener, so every model must provide reload(); StatementModelImpl uses it to
     * unsubscribe its requests.
     */
    interface StatementModel : ReloadListener {
        /**
         * Success lambdas get the whole BaseResp, so checking its code falls to the caller. The
         * failure lambda carries no exception detail.
         */
        fun requestSpotBills(req: GetBillListBean.BillListReq, successCallback: (BaseResp<GetBillListBean.BillListResp>) -> Unit, failure: () -> Unit)
        fun requestLeverageBills(req: MarginBillsReq, successCallback: (BaseResp<MarginBillsResp>) -> Unit, failure: () -> Unit)
        fun requestWalletBills(req: WalletBillReq, successCallback: (BaseResp<WalletBillResp>) -> Unit, failure: () -> Unit)
        fun requestWalletCurrencies(callback: (BaseResp<ArrayList<SupportCurrency>>) -> Unit)
        fun requestCoinList(callback: (BaseResp<CoinSelectBean.OtherResp>) -> Unit)
        fun requestSpotBillTypes(callback: (BaseResp<ArrayList<GetBillTypeBean.BillTypeListBean>>) -> Unit)
        fun requestLeverageBillTypes(callback: (BaseResp<ArrayList<GetBillTypeBean.BillTypeListBean>>) -> Unit)
        fun requestWalletTypes(callback: (BaseResp<ArrayList<GetBillTypeBean.BillTypeListBean>>) -> Unit)
    }
}
