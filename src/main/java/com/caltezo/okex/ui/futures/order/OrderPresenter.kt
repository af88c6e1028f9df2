/*
 * Presenter that turns order-list loads of five kinds (TWAP, iceberg, track, plan and ordinary)
 * into repository calls and routes every response through one handler into the attached list view.
 * attach or attachView must run before any load, reload or detachView, because mView is lateinit
 * and those calls read it. Each load calls reload on the one shared repository before it passes
 * its callback, and detachView and destroy also call reload on it.
 */
package com.caltezo.okex.ui.futures.order

import com.caltezo.biz.bean.futures.FutureGetIceOrderRequest
import com.caltezo.biz.bean.futures.FutureGetPlanOrderRequest
import com.caltezo.biz.bean.futures.FutureGetTWAPOrderRequest
import com.caltezo.biz.bean.futures.FutureGetTrackOrderRequest
import com.caltezo.biz.bean.futures.OrderResponse
import com.caltezo.core.base.MvpView
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp

class OrderPresenter : OrderContract.OrderBaseView {

    override fun attachView(view: MvpView) {
        // The cast throws ClassCastException if the view passed in is not an OrderListView.
        attach(view as OrderContract.OrderListView)
    }

    private lateinit var mView: OrderContract.OrderListView

    private val mModel: OrderRepository by lazy { OrderRepository() }

    /** The repository, its loads still on their way cancelled first: a list asked for earlier (the first kind's, on a slow network) would land over the one asked for now. */
    private fun modelForNewLoad(): OrderRepository = mModel.apply { reload() }

    fun attach(baseView: OrderContract.OrderListView) {
        mView = baseView
    }

    override fun reload() {
        mView.refreshSelection()
    }


    override fun detachView() {
        mModel.reload()
        mView.hideLoading()
    }

    override fun destroy() {
        mModel.reload()
    }

    /***
     * 请求twap 委托信息
     */
    fun loadTwapOrder(req: FutureGetTWAPOrderRequest.FutureGetTWAPOrderReq) = modelForNewLoad().getTwapOrders(req) { handleResult(it) }

    /***
     * 请求冰山委托信息
     */
    fun loadIceOrder(req: FutureGetIceOrderRequest.FutureGetIceOrderReq) = modelForNewLoad().getIceOrders(req) { handleResult(it) }


    /***
     * 请求追踪委托
     */
    fun loadTrackOrder(req: FutureGetTrackOrderRequest.FutureGetTrackOrderReq) = modelForNewLoad().getTrackOrders(req) { handleResult(it) }


    /***
     * 请求条件委托
     */
    fun loadPlanOrder(req: FutureGetPlanOrderRequest.FutureGetPlanOrderReq) = modelForNewLoad().getPlanOrders(req) { handleResult(it) }

    /***
     * 请求普通委托列表
     */
    fun loadOrder(fragment: OrderView) = modelForNewLoad().getFuturesOrders(fragment) { handleResult(it) }


    /**
     * A response counts as success only when code is 0 and data is non-null; the data is then
     * converted and shown. Any other case, including code 0 with null data, clears the list and
     * toasts msg.
     */
    private fun <T : OrderResponse> handleResult(resp: BaseResp<T>) {
        if (resp.code == 0 && resp.data != null) {
            mView.showOrders(resp.data.convertFromResponse())
        } else {
            mView.clearOrders()
            resp.msg.showToastText()
        }
    }
}
