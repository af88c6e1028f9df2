/*
 * Declares the contract for an order history screen split into a view, a presenter and a model.
 * The view interface extends MvpView and the presenter is typed to that view through
 * Presenter<OrderHistoryView>. The model extends ReloadListener and reports the result of each
 * cancel request through success and error callbacks.
 */
package com.caltezo.okex.ui.spot.orderhistory

import android.view.View
import android.widget.TextView
import com.caltezo.biz.bean.common.CancelOrderBean
import com.caltezo.biz.bean.common.CoinPairsBean
import com.caltezo.biz.bean.spot.order.MergeOrder
import com.caltezo.biz.bean.spot.order.OrderHistoryComponentBean
import com.caltezo.core.base.ReloadListener
import com.caltezo.core.base.MvpView
import com.caltezo.core.base.Presenter
import com.caltezo.core.net.http.BaseResp

interface OrderHistoryContract {

    interface OrderHistoryView : MvpView {
        fun finishRefresh()
        fun showFilter()
        fun showOrderDetail(resId: String)
        /**
         * The view gets the list, an Int callback to call back into, and the TextView the choice
         * relates to.
         */
        fun showType(list: ArrayList<OrderHistoryComponentBean>, callBack: (Int) -> Unit, view: TextView)
        fun showToast(symbol: String)
        fun notifyViewCreated()
        fun showCoinPairsList(coinPairs: CoinPairsBean.CoinPairsResp, systemType: String, symbol: String?)
        fun showLoadMoreLoading()
        fun setRefreshEnabled(enabled: Boolean)
        fun addDisposable(clickCancel: (Int) -> Unit)
        fun setCancelListener(click: (Int) -> Unit)
        fun dismissDialog()
        fun showCancelSuccess(s: String?)
        fun showConfirmDialog(s: String?, function: () -> Unit)
        fun showMergeOrders(list: ArrayList<MergeOrder>?, entrustType: String)
        fun showError(resId: String)
        fun finishActivity()
        fun showMergeOrderDetail(order: MergeOrder)
    }

    interface OrderHistoryPresenter : Presenter<OrderHistoryView> {
        fun onTabClick(view: View)

        /**
         * All four parameters have defaults, so refresh() with no arguments passes 0, 0, 0 and
         * false. In Kotlin, implementations inherit these defaults and cannot redeclare them.
         */
        fun refresh(lastId: Long = 0, endTime: Long = 0, status: Byte = 0, more: Boolean = false)

        fun setSymbol(symbol: String)

        /** 切换交易对切换    */
        fun switchSymbol(symbol: String)

        fun setTabIndex(tabIndex: Int)

        fun release()

    }


    //发送数据的model

    interface OrderHistoryModel : ReloadListener {

        /**
         * The order id is a String here, unlike the Long ids of the other cancel calls. The error
         * callback defaults to an empty lambda, so callers may omit it.
         */
        fun cancelOrder(symbolSide: String, orderId: String, success:(resp:BaseResp<Long>) -> Unit, error: (t:Throwable)-> Unit = {})

        /**
         * The success callback has no default, so callers must pass one, even if it is null. The
         * nullable error callback defaults to an empty lambda.
         */
        fun cancelIcebergOrder(symbolSide: String, orderId: Long, type: Byte, success: ((resp: BaseResp<CancelOrderBean.Resp>) -> Unit)?, error: ((t: Throwable) -> Unit)? = {})

        fun cancelTrackOrder(symbolSide: String, orderId: Long, type: Byte, success: ((resp: BaseResp<CancelOrderBean.Resp>) -> Unit)?, error: ((t: Throwable) -> Unit)? = {})

        fun cancelPlanOrder(symbolSide: String, orderId: Long, type: Byte, success: ((resp: BaseResp<CancelOrderBean.Resp>) -> Unit)?, error: ((t: Throwable) -> Unit)? = {})

        /**
         * Unlike the iceberg, track and plan cancels, this takes no type byte.
         */
        fun cancelTwapOrder(symbolSide: String, orderId: Long, success: ((resp: BaseResp<CancelOrderBean.Resp>) -> Unit)?, error: ((t: Throwable) -> Unit)? = {})

    }
}
