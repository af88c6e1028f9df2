/*
 * Groups the view, presenter and model contracts of the coin-pair price-alert screen. The view
 * receives the flattened rows or an error text, and the model loads the price list asynchronously.
 */
package com.caltezo.okex.ui.market.remind.coinpair

import com.caltezo.biz.bean.PriceRemindBean
import com.caltezo.core.base.MvpView
import com.caltezo.core.base.Presenter
import com.caltezo.core.base.ReloadListener
import com.caltezo.core.common.ResultCallback

class CoinPairContract {
    interface CoinPairView : MvpView {
        fun showCoinPairs(items: ArrayList<PriceRemindBean.CoinPairItem>)

        fun showError(msg: String?)
    }

    interface CoinPairPresenter : Presenter<MvpView>

    /**
     * `reload` from `ReloadListener` is the hook the presenter uses to reset the model's pending
     * requests.
     */
    interface CoinPairModel : ReloadListener {

        fun loadPriceList(req: PriceRemindBean.DownloadCoinPairPriceReq, callback: ResultCallback<in PriceRemindBean.DownloadCoinPairPriceResp>)
    }
}
