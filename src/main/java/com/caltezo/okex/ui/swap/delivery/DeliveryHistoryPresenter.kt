/*
 * Pages through delivery history for one symbol. reload and refresh restart at page 1, loadMore
 * asks for the page after the last successful one, and one shared callback decides from the
 * response's current page whether to replace or append the view's list. currentPage and hasMore
 * change only in that callback, so they reflect the last successful response. attachView must run
 * first because it creates the model; before that, requests do nothing.
 */
package com.caltezo.okex.ui.swap.delivery

import android.text.TextUtils
import com.caltezo.biz.bean.DeliverHistoryBean
import com.caltezo.biz.bean.SwapFundingSettleResponse
import com.caltezo.core.net.http.HttpException

class DeliveryHistoryPresenter : DeliveryContract.DeliveryPresenter {

    private var view: DeliveryContract.DeliveryView? = null
    private var model: DeliveryContract.DeliveryModel? = null

    /**
     * Sent unchanged with every request, so set it before reload.
     */
    var symbol: String? = null
    var currentPage = 1 // 当前页数
    private var hasMore = false
    override fun attachView(view: DeliveryContract.DeliveryView) {
        this.view = view
        this.model = DeliverHistoryLoader()
    }

    override fun detachView() {

    }

    override fun reload() {
        requestData("load_data")
    }

    override fun destroy() {
        model?.unsubscribe()
    }

    /**
     * 下拉刷新
     */
    fun refresh() {
        requestData("refresh")
    }

    /**
     * 加载更多
     */
    fun loadMore() {
        requestData("load_more")
    }

    /**
     * 请求数据
     */
    private fun requestData(requestType: String) {
        // load_data and refresh restart at page 1; load_more requests the page after the
        // counter, which is only advanced on success.
        when (requestType) {
            "load_data" -> currentPage = 1
            "refresh" -> currentPage = 1
        }
        val req = DeliverHistoryBean.DeliverHistoryReq()
        // Example: after page 2 succeeds, currentPage is 2, so load_more asks for 3, while refresh
        // asks for 1.
        req.currentPage = if (requestType == "load_more") currentPage + 1 else currentPage
        req.symbol = symbol
        model?.requestHistory(req, historyListener)
    }

    private val historyListener =
        object : DeliverHistoryLoader.DeliverHistoryCallback {
            override fun onSuccess(
                req: DeliverHistoryBean.DeliverHistoryReq,
                resp: SwapFundingSettleResponse
            ) {
                // A missing pageInfo yields 0, which takes the showData branch below.
                currentPage = resp.pageInfo?.current ?: 0
                if ((resp.pageInfo?.current ?: 0) > 1) {
                    view?.appendData(resp)
                } else {
                    view?.showData(resp)
                    view?.finishRefresh()
                }
                var current: Int? = resp.pageInfo?.current ?: 0
                // Example: current 2, size 20 and total 45 give 40 < 45, so load-more stays on; a
                // total of 40 turns it off.
                hasMore = (current ?: 0) * (resp.pageInfo?.size ?: 0) < resp.total
                view?.setLoadMoreEnabled(hasMore)
            }

            override fun onHttpError(e: HttpException) {
                view?.finishRefresh()
                // hasMore keeps its last successful value, so a failed load-more can be retried.
                view?.setLoadMoreEnabled(hasMore)
                if (!TextUtils.isEmpty(e?.message)) {
                    view?.showError(e?.message!!)
                }
            }
        }
}
