/*
 * Groups the view, presenter and model interfaces for the delivery history screen. The presenter
 * asks the model for history pages and passes each result to the view, which replaces its list for
 * the first page and appends later pages.
 */
package com.caltezo.okex.ui.mine.delivery

import com.caltezo.biz.bean.DeliverHistoryBean.DeliverHistoryReq
import com.caltezo.biz.bean.DeliverHistoryBean.DeliverHistoryResp
import com.caltezo.core.base.MvpView
import com.caltezo.core.base.Presenter
import com.caltezo.core.base.ReloadListener

class DeliveryContract {

    interface DeliveryView : MvpView {

        /**
         * 显示错误信息
         */
        fun showError(message: String)

        fun showHistory(history: DeliverHistoryResp)

        /**
         * 追加历史记录
         */
        fun appendHistory(history: DeliverHistoryResp)

        /**
         * Receives true once the loaded pages cover the server's total, so paging can stop.
         */
        fun setNoMoreData(noMore: Boolean)

        fun finishRefreshing()
    }

    interface DeliveryPresenter : Presenter<DeliveryView>

    interface DeliveryModel : ReloadListener {

        fun requestHistory(req: DeliverHistoryReq, callback: DeliverHistoryModel.Callback2)
    }
}
