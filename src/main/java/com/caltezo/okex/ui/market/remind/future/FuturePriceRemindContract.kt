/*
 * Declares the three roles of the futures price-alert screen: a model that fetches one futures
 * ticker per request and answers through FuturePriceTickerCallback, a view that takes the whole
 * list of alert items at once, and a presenter that turns edits of a single item into alert
 * changes.
 */
package com.caltezo.okex.ui.market.remind.future

import com.caltezo.biz.bean.PriceRemindBean
import com.caltezo.biz.bean.futures.FutureTickerBean
import com.caltezo.core.base.MvpView
import com.caltezo.core.base.Presenter
import com.caltezo.core.base.ReloadListener

class FuturePriceRemindContract {
    interface FuturePriceRemindModel : ReloadListener {
        fun requestFutureTicker(req: FutureTickerBean.FutureTickerReq, callback: FuturePriceRemindModelImpl.FuturePriceTickerCallback)
    }

    interface FuturePriceRemindView : MvpView {
        fun showFutureItems(datas: ArrayList<PriceRemindBean.FutureItem>)
    }

    interface FuturePriceRemindPresenter : Presenter<FuturePriceRemindView> {
        fun setAlertEnabled(checked: Boolean, data: PriceRemindBean.FutureItem)
        /**
         * digits is the price precision that the adapter reads from FuturesViewConfig for the
         * item's symbol.
         */
        fun setUpperAlert(digits: Int, upperPriceLimit: String, data: PriceRemindBean.FutureItem)
        fun setLowerAlert(digits: Int, lowerPriceLimit: String, data: PriceRemindBean.FutureItem)
    }
}
