/*
 * Declares the three interfaces of the delivery-history screen: a presenter bound to a
 * DeliveryView, a model that fetches history pages through a callback and can cancel its requests,
 * and a view that takes full or appended pages, errors and the load-more state.
 */
package com.caltezo.okex.ui.swap.delivery

import com.caltezo.biz.bean.DeliverHistoryBean
import com.caltezo.biz.bean.SwapFundingSettleResponse
import com.caltezo.core.base.MvpView
import com.caltezo.core.base.Presenter
import com.caltezo.core.base.ReloadListener

class DeliveryContract {
    interface DeliveryPresenter : Presenter<DeliveryView>
    interface DeliveryModel {
        /** Cancels the requests this model started. */
        fun unsubscribe()
        fun requestHistory(req: DeliverHistoryBean.DeliverHistoryReq, callback: DeliverHistoryLoader.DeliverHistoryCallback)
    }

    interface DeliveryView : MvpView {
        fun finishRefresh()
        fun showError(errorMsg: String)
        fun showData(response: SwapFundingSettleResponse)
        /**
         * DeliveryHistoryPresenter calls this for pages after the first, while showData replaces
         * the list for page 1.
         */
        fun appendData(response: SwapFundingSettleResponse)
        fun setLoadMoreEnabled(enabled: Boolean)
    }
}
