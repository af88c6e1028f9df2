/*
 * Pairs the order-list view and presenter interfaces. The view asks the presenter to load, cancel
 * or check liquidation, and the presenter answers through onLoadCallBack, clearOrders,
 * showLiquidationAlert and refresh, with loadType tying each answer to its request.
 */
package com.caltezo.okex.ui.swap.order

import com.caltezo.biz.bean.swap.SwapOrderListResp
import com.caltezo.core.base.MvpView
import com.caltezo.core.base.Presenter
import com.caltezo.okex.ui.swap.view.SelectSwapEntrustTypeArea

class SwapOrderContract {

    interface SwapOrderView : MvpView {
        // loadType: 1 refresh, 2 reload with loading indicator, 3 load next page
        fun loadOrders(loadType: Int)

        fun showLiquidationAlert(swapOrderBean: SwapOrderListResp.SwapOrderBean, positionMarginRate: Double, avgPrice: String)

        fun refresh()
        /**
         * hasMore defaults to null, which failure paths use and the fragment treats as no more
         * data.
         */
        fun onLoadCallBack(orders: List<SwapOrderListResp.SwapOrderBean>?, loadType: Int, hasMore: Boolean? = null)
        fun clearOrders()
    }

    interface SwapOrderPresenter : Presenter<SwapOrderView> {
        /**
         * The implementation forwards pageIndex unchanged.
         */
        fun loadOrders(contract: String, entrustType: SelectSwapEntrustTypeArea.EntrustType, pageIndex: Int, pageSize: Int, loadType: Int)
        fun cancelOrder(orderId: String)
        fun liquidateOrder(swapOrderBean: SwapOrderListResp.SwapOrderBean, avgPrice: String)
    }

}
