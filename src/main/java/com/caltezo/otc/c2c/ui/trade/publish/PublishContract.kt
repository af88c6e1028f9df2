/*
 * Holds the MVP contracts for publishing a C2C order. The presenter, a Presenter<PublishView>,
 * asks PublishModel for head price, user info, notes and balance, then pushes results into
 * PublishView's set/show methods. PublishModel also extends ReloadListener, so an implementation
 * must provide reload as well as its loaders.
 */
package com.caltezo.otc.c2c.ui.trade.publish

import com.caltezo.core.base.MvpView
import com.caltezo.core.base.Presenter
import com.caltezo.core.base.ReloadListener
import com.caltezo.otc.b2c.bean.HeadPriceReq
import com.caltezo.otc.b2c.bean.HeadPriceResp
import com.caltezo.otc.b2c.bean.IndexTickerResp
import com.caltezo.otc.b2c.bean.NotesResp
import com.caltezo.otc.c2c.bean.C2CPublishConfirmData
import com.caltezo.otc.c2c.bean.C2CPublishOrderReq
import com.caltezo.otc.c2c.bean.C2CUserBalanceResp
import com.caltezo.otc.c2c.bean.UserVo
import com.caltezo.otc.common.bean.OtcCoin

interface PublishContract {
    interface PublishModel : ReloadListener {
        /**
         * Model results arrive only through the callback, and there is no error parameter.
         * PublishRepository below calls it only when the response code is 0, so on failure nothing
         * is called back.
         */
        fun loadHeadPrice(req: HeadPriceReq, callback: (HeadPriceResp) -> Unit)
        // 我的信息
        fun loadUserInfo(callback: (UserVo) -> Unit)

        fun loadNotes(callback: (NotesResp) -> Unit)

        fun queryUserBalance(currencySymbol: String, callback: (C2CUserBalanceResp) -> Unit)
    }

    interface PublishView : MvpView {
        fun setPriceRange(min: Double, max: Double)
        fun showCoin(coin: OtcCoin)
        fun setPrice(price: Double)
        fun showMinPlaceLimit(minLimit: String)
        fun showUserBalance(balance: C2CUserBalanceResp)
        fun showNotes(notes: NotesResp)
        fun showIndexTicker(ticker: IndexTickerResp)
        /**
         * Gets the built order request together with the certification flag and confirm data, so
         * the view can show what will be published.
         */
        fun showPublishConfirm(req: C2CPublishOrderReq, isCertifiedUser: Boolean, data: C2CPublishConfirmData)
        fun showBusinessType(certified: Boolean, businessType: String)
    }

    interface PublishPresenter : Presenter<PublishView> {
        fun confirmPublish()
        /**
         * currencySymbol may be null here, but the model's queryUserBalance needs a non-null
         * String, so the presenter has to deal with null before passing it on. The default
         * callback does nothing, so callers may rely on the view updates alone.
         */
        fun queryUserBalance(currencySymbol: String?, callback: (C2CUserBalanceResp) -> Unit = {})
        /**
         * Every order field is a separate positional argument, many of them Int or Double.
         * Swapping two of the same type still compiles, so argument order must be checked by hand.
         */
        fun publishOrder(isBuy: Boolean, orderType: Int, priceType: Int, premiumRate: Double,
                         price: Double, baseAmount: Double, quoteMinAmount: Int,
                         quoteMaxAmount: Int, tradeNotes: String, minKycLevel: Int,
                         isCertifiedUser: Boolean, businessType: String, data: C2CPublishConfirmData,
                         timeLimit: Int, userType: String, minCompletedOrderQuantity: Int, minCompletionRate: Int, maxUserCreatedDate: Long)

        fun loadHeadPrice(buySellType: String, digitalCurrencySymbol: String, legalCurrencySymbol: String)
    }
}
