/*
 * Loads paged swap order lists, cancels orders and fetches liquidation data through
 * SwapApiService, reporting each result to the attached SwapOrderView. attachView has to come
 * before any request so that callbacks have a view to reach. The shared state is pageNum: loadType
 * 1 and 2 reset it to 1, loadType 3 advances it, and empty, rejected or failed responses step it
 * back. destroy passes this presenter to SubHelper.unsubscribe, the same object handed to every
 * HttpCallback, and then drops the view.
 */
package com.caltezo.okex.ui.swap.order

import com.caltezo.biz.bean.swap.SwapLiquidateOrderResp
import com.caltezo.biz.bean.swap.SwapOrderListResp
import com.caltezo.biz.net.SwapApiService
import com.caltezo.core.ktx.showToastRes
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.okex.R
import com.caltezo.okex.ui.swap.view.SelectSwapEntrustTypeArea
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper

class SwapOrderPresenterImpl : SwapOrderContract.SwapOrderPresenter {

    /**
     * Set by attachView and cleared only by destroy; detachView leaves it in place.
     */
    private var view: SwapOrderContract.SwapOrderView? = null
    /**
     * Page counter sent with each list request, starting at 1; it never drops below 1 because
     * every decrement first checks pageNum > 1.
     */
    private var pageNum = 1
    /**
     * Fixed at 20 and sent as the last request argument, separate from the pageSize parameter the
     * view passes in.
     */
    private var pageSize = 20

    override fun attachView(view: SwapOrderContract.SwapOrderView) {
        this.view = view
    }

    /**
     * 获取委托记录
     */
    override fun loadOrders(contract: String, entrustType: SelectSwapEntrustTypeArea.EntrustType, pageIndex: Int, pageSize: Int, loadType: Int) {
        // Example: after two load-mores pageNum is 3; a refresh resets it to 1, and loadType 2
        // also clears the list and shows the loading indicator.
        when (loadType) {
            1 -> pageNum = 1
            2 -> {
                pageNum = 1
                view?.clearOrders()
                view?.showLoading()
            }
            3 -> pageNum++
        }

        // COMMON and any other type map to 1.
        val orderType = when (entrustType) {
            SelectSwapEntrustTypeArea.EntrustType.TRIGGER -> 2
            SelectSwapEntrustTypeArea.EntrustType.TRAIL -> 3
            SelectSwapEntrustTypeArea.EntrustType.BERG -> 4
            SelectSwapEntrustTypeArea.EntrustType.TWAP -> 5
            else -> 1
        }
        // The request carries the caller's pageIndex and pageSize, plus pageNum and this
        // presenter's own pageSize field.
        ServiceManager.getService(SwapApiService::class.java)
                .loadSwapOrderList(contract, orderType, pageIndex, pageSize, -1, pageNum, this.pageSize)
                .subscribe(object : HttpCallback<BaseResp<SwapOrderListResp>>(this@SwapOrderPresenterImpl) {
                    override fun onResponse(resp: BaseResp<SwapOrderListResp>?): Boolean {
                        // Only loadType 2 showed the loading indicator, so only it hides it here.
                        if (loadType == 2) {
                            view?.hideLoading()
                        }
                        if (resp?.code == 0 && resp.data != null) {
                            val pageInfo = resp.data.pageInfo
                            // hasMore is true while the current page is below the page count, e.g.
                            // current 2 of pages 3.
                            var hasMore = pageInfo?.let { it.current < it.pages } ?: false
                            if (resp.data.orders.isNullOrEmpty()) {
                                // empty page: step back to the last page that had data
                                if (pageNum > 1) {
                                    // e.g. a load-more to page 4 finds nothing, so pageNum returns
                                    // to 3 and the next load-more asks for 4 again.
                                    pageNum--
                                }
                                R.string.futures_open_position_none.showToastRes()
                                // An empty page always reports hasMore as false.
                                hasMore = false
                            }
                            view?.onLoadCallBack(resp.data.orders, loadType, hasMore)
                        } else {
                            // For a rejected response, the server message is shown and the page
                            // counter steps back. The null list with no hasMore then tells the
                            // fragment there is no more data, and for loadType 1 or 2 it clears
                            // the list.
                            showToast(resp?.msg)
                            if (pageNum > 1) {
                                pageNum--
                            }
                            view?.onLoadCallBack(null, loadType)
                        }
                        return false
                    }

                    override fun onFail(e: HttpException?): Boolean {
                        if (loadType == 2) {
                            view?.hideLoading()
                        }
                        showToast(null)
                        // Same rollback as a rejected response, so a retried load-more asks for
                        // the failed page again.
                        if (pageNum > 1) {
                            pageNum--
                        }
                        view?.onLoadCallBack(null, loadType)
                        return false
                    }
                })
    }

    override fun cancelOrder(orderId: String) {
        // The indicator is hidden on both paths below.
        view?.showLoading()
        ServiceManager.getService(SwapApiService::class.java)
                .cancelSwapOrder(orderId)
                .subscribe(object : HttpCallback<BaseResp<*>>(this@SwapOrderPresenterImpl) {
                    override fun onResponse(resp: BaseResp<*>?): Boolean {
                        view?.hideLoading()
                        if (resp?.code == 0) {
                            resp.msg?.let { it.showToastText() }
                            // A successful cancel reloads with loadType 1, going back to the first
                            // page without clearing the list first.
                            view?.loadOrders(1)
                        } else {
                            showToast(resp?.msg)
                        }
                        return false
                    }

                    override fun onFail(e: HttpException?): Boolean {
                        view?.hideLoading()
                        showToast(null)
                        return false
                    }

                })
    }

    override fun liquidateOrder(swapOrderBean: SwapOrderListResp.SwapOrderBean, avgPrice: String) {
        view?.showLoading()
        // Fetches liquidation data for this one order by id; avgPrice is only passed through to
        // the alert.
        ServiceManager.getService(SwapApiService::class.java)
                .loadSwapOrderList(swapOrderBean.id)
                .subscribe(object : HttpCallback<BaseResp<SwapLiquidateOrderResp>>(this@SwapOrderPresenterImpl) {
                    override fun onResponse(resp: BaseResp<SwapLiquidateOrderResp>?): Boolean {
                        view?.hideLoading()
                        if (resp?.code == 0 && resp.data != null) {
                            // The server rate is scaled to percent, e.g. 0.0523 becomes 5.23; data
                            // is read when the code is 0 and data is present.
                            view?.showLiquidationAlert(swapOrderBean, resp.data.positionMarginRate * 100, avgPrice)
                        } else {
                            showToast(resp?.msg)
                        }
                        return false
                    }

                    override fun onFail(e: HttpException?): Boolean {
                        view?.hideLoading()
                        showToast(null)
                        return false
                    }
                })
    }

    override fun reload() {
        // Hands control back to the view, whose refresh rereads the contract and loads page 1.
        view?.refresh()
    }

    override fun detachView() {
        // Only hides the loading indicator; the view stays attached.
        view?.hideLoading()
    }

    private fun showToast(msg: String?) {
        // Null or blank messages, as on network failures, fall back to the generic error string.
        if (msg.isNullOrBlank()) {
            R.string.err_common.showToastRes()
        } else {
            msg!!.showToastText()
        }
    }

    override fun destroy() {
        // Calls showError on the view before releasing it.
        SubHelper.unsubscribe(this)
        view?.showError()
        view = null
    }
}
