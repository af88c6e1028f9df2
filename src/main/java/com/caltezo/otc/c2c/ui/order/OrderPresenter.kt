/*
 * Loads pages of orders filtered by one status into an OrderView, and for status "new" also
 * reloads page 1 every five seconds. Each response posts an OtcOrderCompleteEvent and records the
 * page number, so loadNextPage fetches the page after the last one that arrived.
 */
package com.caltezo.otc.c2c.ui.order

import com.caltezo.otc.b2c.bean.OtcOrderCompleteEvent
import com.caltezo.otc.c2c.bean.C2COrdersReq
import com.caltezo.rxutils.RxBus

import io.reactivex.disposables.Disposable
import io.reactivex.Observable

import java.util.concurrent.TimeUnit

class OrderPresenter(private val orderStatus: String) {
    private var view: OrderContract.OrderView? = null

    private val model = OrderModel()

    private var pageIndex = 1

    private var disposable: Disposable? = null

    fun attachView(baseView: OrderContract.OrderView) {
        this.view = baseView
    }

    fun loadPage(page: Int) {
        val req = C2COrdersReq()
        req.status = orderStatus
        req.pageIndex = page
        model.fetchOrders(req) {
            // Page 1 replaces the list and any other page appends; for example, page 3 is passed
            // with append true.
            view?.onOrdersLoaded(it.data.items, page != 1)
            // 发送订单完成事件
            val event = OtcOrderCompleteEvent()
            // isZero is true only when the first page is empty, so an empty later page reports
            // false.
            event.isZero = it.data.items.size == 0 && page == 1
            RxBus.post(event)
            // pageIndex changes only inside the success callback, so if a next-page request fails,
            // the next call asks for the same page again.
            pageIndex = page
        }
    }

    /**
     * 开启定时loop
     * */
    fun startPolling() {
        // Page 1 loads immediately for every status, but the timer is started only for "new".
        loadPage(1)
        if (orderStatus == "new") {
            // The previous timer is disposed first so that repeated starts do not stack intervals.
            disposable?.dispose()
            // The first tick comes after five seconds, and each success resets pageIndex to 1.
            disposable = Observable
                .interval(
                    5L,
                    TimeUnit.SECONDS
                )
                .subscribe {
                    loadPage(1)
                }
        }
    }

    /**
     * 停止定时loop
     * */
    fun stopPolling() {
        // This stops the timer and also cancels fetches still running in the model.
        disposable?.dispose()
        model.cancelRequests()
    }

    /**
     * 加载下一页
     * */
    fun loadNextPage() {
        // For example, once page 2 has loaded, this requests page 3.
        loadPage(pageIndex + 1)
    }

}
