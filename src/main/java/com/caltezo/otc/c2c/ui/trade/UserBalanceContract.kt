/*
 * Declares the user-balance MVP contract: a presenter with a refresh hook, a view that shows
 * ticker, coin, balance and two counts, and a model that returns balance and counts through
 * callbacks and can be reset as a ReloadListener.
 */
package com.caltezo.otc.c2c.ui.trade

import com.caltezo.core.base.MvpView
import com.caltezo.core.base.Presenter
import com.caltezo.core.base.ReloadListener
import com.caltezo.otc.b2c.bean.IndexTickerResp
import com.caltezo.otc.c2c.bean.C2CUserBalanceResp
import com.caltezo.otc.common.bean.OtcCoin

class UserBalanceContract {
    interface UserBalancePresenter : Presenter<UserBalanceView> {
        fun refresh()
    }

    interface UserBalanceView : MvpView {
        fun showTicker(ticker: IndexTickerResp)
        fun showCoin(coin: OtcCoin)
        fun showTickerLoading()
        fun showBalance(symbol: String, balance: C2CUserBalanceResp)
        fun showNewOrderCount(count: Int)
        fun showTradingOrderCount(count: Int)
    }

    interface UserBalanceModel : ReloadListener {
        fun queryBalance(currencySymbol: String, callback: (C2CUserBalanceResp) -> Unit)

        /**
         * UserBalanceModelImpl passes status unchanged to the count request.
         */
        fun queryAdCount(status:String,callback: (count: Int) -> Unit)

        // 获取C2C订单记录数量
        fun queryTradingOrderCount(callback: (Int) -> Unit)
    }
}
