/*
 * Builds requests for three kinds of paged bill lists and for several lookup lists, passes them to
 * a StatementModelImpl, and hands successful results to the attached view. attachView must run
 * first: until it does, model is null and every load call does nothing. Each result callback
 * forwards data only when code is 0; any other code is dropped without telling the view. The bill
 * loads also pass the model a second callback that calls setupWindow or finishRefresh on the view.
 */
package com.caltezo.okex.ui.mine.statement

import com.caltezo.biz.bean.GetBillListBean
import com.caltezo.biz.bean.WalletBillReq
import com.caltezo.biz.bean.spot.MarginBillsReq

class StatementPresenter : StatementContract.StatementPresenter {

    /**
     * Only attachView assigns this; it is never cleared here, so callbacks that arrive later still
     * reach the same view.
     */
    var view: StatementContract.StatementView? = null
        private set
    private var model: StatementContract.StatementModel? = null

    override fun attachView(baseView: StatementContract.StatementView) {
        view = baseView
        // Each attachView call creates a fresh model, replacing any earlier one.
        model = StatementModelImpl()
    }

    override fun reload() {
    }

    override fun destroy() {
        model?.reload()
    }

    override fun detachView() {
    }

    override fun loadBillsPage(currencyId: Int, recordType: Int, page: Int, isHistory: Boolean) {
        val req = GetBillListBean.BillListReq()
        req.currencyId = currencyId
        req.recordType = recordType
        // The page number travels wrapped in a ReqPage object, not as a plain field as in the
        // other two bill requests.
        req.page = GetBillListBean.ReqPage().apply {
            this.page = page
        }
        req.isHistory = isHistory
        // it?.code treats a null response as failure; inside the branch it is known to be
        // non-null, so it.data needs no null check.
        model?.requestSpotBills(req,
                {
                    if (it?.code == 0) {
                        view?.showSpotBills(it.data.billList)
                    }
                },
                {
                    view?.setupWindow()
                })
    }

    override fun loadBillsRange(currencyId: Int, recordType: Int, page: Int, isHistory: Boolean) {
        val req = MarginBillsReq()
        req.currencyId = currencyId
        // productId receives the same value as currencyId, so both fields always carry the
        // caller's currencyId.
        req.productId = currencyId
        req.recordType = recordType
        req.history = isHistory
        req.page = page
        model?.requestLeverageBills(req,
                {
                    if (it?.code == 0) {
                        view?.showLeverageBills(it.data)
                    }
                },
                {
                    view?.setupWindow()
                })
    }

    override fun loadBills(currencyId: Int, type: Int, pageIndex: Int) {
        val req = WalletBillReq()
        req.currencyId = currencyId
        req.type = type
        req.pageIndex = pageIndex
        model?.requestWalletBills(req,
                {
                    if (it?.code == 0) {
                        view?.showWalletBills(it.data)
                    }
                },
                {
                    view?.finishRefresh()
                })
    }

    override fun loadCoinList() {
        model?.requestCoinList {
            // Unlike the bill loads, these lookup callbacks read it.code without a null check.
            if (it.code == 0) {
                view?.showCoinList(it.data)
            }
        }
    }

    override fun loadWalletCurrencies() {
        model?.requestWalletCurrencies {
            if (it.code == 0) {
                view?.showWalletCurrencies(it.data)
            }
        }
    }

    override fun loadSpotBillTypes() {
        model?.requestSpotBillTypes {
            if (it.code == 0) {
                view?.showSpotBillTypes(it.data)
            }
        }
    }

    override fun loadLeverageBillTypes() {
        model?.requestLeverageBillTypes {
            if (it.code == 0) {
                view?.showLeverageBillTypes(it.data)
            }
        }
    }

    override fun loadWalletTypes() {
        model?.requestWalletTypes {
            if (it.code == 0) {
                // Wallet types are shown through showSpotBillTypes, the same view method
                // loadSpotBillTypes uses.
                view?.showSpotBillTypes(it.data)
            }
        }
    }
}
