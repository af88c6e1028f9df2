/*
 * Groups the order screen's contract interfaces. OrderListView is what FuturesOrdersFragment
 * implements to receive loaded orders, clear them, or resync its selection.
 */
package com.caltezo.okex.ui.futures.order

import com.caltezo.biz.bean.futures.FutureGetOrderRequest
import com.caltezo.core.base.MvpView
import com.caltezo.core.base.Presenter
import com.caltezo.core.base.ReloadListener

class OrderContract {
    interface OrderBaseView: Presenter<MvpView> {

    }

    interface OrderListView : MvpView {
        fun showOrders(orderList: List<FutureGetOrderRequest.Order>)
        fun clearOrders()

        fun refreshSelection()
    }

    interface OrderAdapterView : ReloadListener {

    }


}
