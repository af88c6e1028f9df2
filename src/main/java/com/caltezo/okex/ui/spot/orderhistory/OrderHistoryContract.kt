package com.caltezo.okex.ui.spot.orderhistory

import android.view.View
import android.widget.TextView
import com.caltezo.biz.bean.common.CancelOrderBean
import com.caltezo.biz.bean.common.CoinPairsBean
import com.caltezo.biz.bean.spot.order.MergeOrder
import com.caltezo.biz.bean.spot.order.OrderHistoryComponentBean
import com.caltezo.core.base.MvpModel
import com.caltezo.core.base.MvpView
import com.caltezo.core.base.Presenter
import com.caltezo.core.net.http.BaseResp

interface OrderHistoryContract {

    interface OrderHistoryView : MvpView {

        /**
         * 更新指标icon点击事件监听
         */
        fun setOnItemClick(onItemClick: ((position: Int) -> Unit)?)

        /**
         * 显示历史委托列表数据
         */
        fun showOrderHistory(orderList: ArrayList<OrderHistoryComponentBean>, onItemClick: (position: Int) -> Unit, textView: TextView)

        /**
         * 显示loading
         */
        fun showLoading5()

        /**
         * 隐藏loading
         */
        fun hideLoading4()

        /**
         * 刷新状态设置
         */
        fun setRefreshEnabled(enable: Boolean)

        /**
         * 显示吐丝
         */
        fun showToast(message: String)

        fun showCoinPairs(coinPairs: CoinPairsBean.CoinPairsResp, titles: String, currency: String)

        fun showMergeOrderDetail(mergeOrder: MergeOrder)

        fun showError(message: String)

        fun showMergeOrders(orderList: ArrayList<MergeOrder>, typeIdsStr: String)

        fun showOrderDetail(orderSideId: String)

        fun onRefresh2()

        fun finishRefresh()

        fun notifyViewCreated()

        fun setCancelListener(listener: ((position: Int) -> Unit)?)

        fun showCancelSuccess(value: String?)

        /**
         * confirmAction may be null, so the dialog has to work with no action attached.
         */
        fun showConfirmDialog(value: String?, confirmAction: (() -> Unit)?)

        fun dismissDialog()
    }

    interface OrderHistoryPresenter : Presenter<OrderHistoryView> {
        fun onTabClick(view: View)

        /**
         * Default values declared here apply to every implementation, and an override cannot
         * redeclare them, so changing one affects every caller that omits the argument.
         */
        fun refresh(lastId: Long = 0, endTime: Long = 0, status: Byte = 0, more: Boolean = false)

        fun setSymbol(symbol: String)

        /** 切换交易对切换    */
        fun switchSymbol(symbol: String)

        fun setTabIndex(tabIndex: Int)

        fun release()

    }


    //发送数据的model

    interface OrderHistoryModel : MvpModel {

        /**
         * Omitting error installs an empty handler, so a failed cancel is dropped unless the
         * caller passes one. orderId is a String here but a Long in the other cancel calls.
         */
        fun cancelOrder(symbolSide: String, orderId: String, success:(resp:BaseResp<Long>) -> Unit, error: (t:Throwable)-> Unit = {})

        /**
         * Callers may pass null for success or error, so implementations must handle a missing
         * callback. The empty default applies only when error is omitted.
         */
        fun cancelIcebergOrder(symbolSide: String, orderId: Long, type: Byte, success: ((resp: BaseResp<CancelOrderBean.Resp>) -> Unit)?, error: ((t: Throwable) -> Unit)? = {})

        fun cancelTrackOrder(symbolSide: String, orderId: Long, type: Byte, success: ((resp: BaseResp<CancelOrderBean.Resp>) -> Unit)?, error: ((t: Throwable) -> Unit)? = {})

        fun cancelPlanOrder(symbolSide: String, orderId: Long, type: Byte, success: ((resp: BaseResp<CancelOrderBean.Resp>) -> Unit)?, error: ((t: Throwable) -> Unit)? = {})

        /**
         * Unlike the other cancel calls, this one takes no type argument.
         */
        fun cancelTwapOrder(symbolSide: String, orderId: Long, success: ((resp: BaseResp<CancelOrderBean.Resp>) -> Unit)?, error: ((t: Throwable) -> Unit)? = {})

    }
}
