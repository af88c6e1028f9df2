/*
 * Drives paged loading of delivery history for one symbol. Refresh, reload and loadMore each build
 * a request with a page number and the symbol, then hand it to the model. The model's callback
 * updates the page counter and tells the view to replace or extend its list. attachView must run
 * first because it creates the model; until then, requests are dropped without a call.
 */
package com.caltezo.okex.ui.mine.delivery

import android.text.TextUtils
import com.caltezo.biz.bean.DeliverHistoryBean.DeliverHistoryReq
import com.caltezo.biz.bean.DeliverHistoryBean.DeliverHistoryResp
import com.caltezo.core.net.http.HttpException
import com.caltezo.okex.ui.mine.delivery.DeliveryContract.DeliveryModel
import com.caltezo.okex.ui.mine.delivery.DeliveryContract.DeliveryPresenter
import com.caltezo.okex.ui.mine.delivery.DeliveryContract.DeliveryView

class DeliveryHistoryPresenter : DeliveryPresenter {

    private var view: DeliveryView? = null
    private var model: DeliveryModel? = null
    private var currentPage = 1
    /**
     * Sent with every request, and stays null unless setSymbol was called.
     */
    private var symbol: String? = null

    /**
     * An error with an empty message shows nothing; otherwise the message goes to showError.
     */
    private var historyCallback = object : DeliverHistoryModel.Callback2 {
        override fun onHttpError(e: HttpException) {
            if (!TextUtils.isEmpty(e?.message)) {
                view?.showError(e?.message!!)
            }

        }

        // The response's page number becomes the current page, so the counter moves only after a
        // successful load. Page 1 replaces the list and ends the refresh indicator, and later
        // pages are appended. No more data is flagged when page times pageLength reaches total:
        // page 3 at 20 per page with 55 in total gives 60 >= 55.
        override fun onSuccess(req: DeliverHistoryReq?, resp: DeliverHistoryResp) {
            setCurrentPage(resp.currentPage!!)
            if (resp.currentPage!! > 1) {
                // 追加分页数据
                view?.appendHistory(resp)
            } else {
                // 显示数据
                view?.showHistory(resp)
                view?.finishRefreshing()
            }
            // 没有更多了
            view?.setNoMoreData(resp.currentPage!! * resp.pageLength!! >= resp.total!!)
        }
    }


    override fun attachView(baseView: DeliveryView) {
        view = baseView
        model = DeliverHistoryModel()
    }

    override fun reload() {
        requestData("load_data")
    }

    override fun detachView() {
    }

    override fun destroy() {
        model?.reload()
    }

    fun getView(): DeliveryView? = view

    fun setCurrentPage(page: Int) {
        currentPage = page
    }

    fun setSymbol(symbol: String?) {
        this.symbol = symbol
    }

    fun refresh() {
        requestData("refresh")
    }

    fun loadMore() {
        requestData("load_more")
    }

    /**
     * 请求交割历史
     */
    private fun requestData(action: String) {
        // Unknown actions leave currentPage as it is. For load_more with currentPage 2, the
        // request asks for page 3 and the counter goes back to 2.
        when (action) {
            "refresh" -> {
                currentPage = 1
            }
            "load_data" -> {
                currentPage = 1
            }
            "load_more" -> {
                currentPage++
            }
        }
        val req = DeliverHistoryReq()
        req.currentPage = currentPage
        if (action == "load_more") {
            // The counter advances only when the server returns the page.
            currentPage--
        }
        req.symbol = symbol
        model?.requestHistory(req, historyCallback)
    }
}
