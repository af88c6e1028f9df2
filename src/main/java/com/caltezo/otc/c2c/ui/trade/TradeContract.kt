/*
 * Groups the trade screen's MVP interfaces: the presenter drives TradeView, and the model, also a
 * ReloadListener, delivers user info and trading orders through callbacks.
 */
package com.caltezo.otc.c2c.ui.trade

import com.caltezo.core.base.MvpView
import com.caltezo.core.base.Presenter
import com.caltezo.core.base.ReloadListener
import com.caltezo.otc.c2c.bean.C2CTradingOrderReq
import com.caltezo.otc.c2c.bean.C2CTradingOrderResp
import com.caltezo.otc.c2c.bean.UserVo

class TradeContract {

    interface TradePresenter : Presenter<TradeView>

    interface TradeView : MvpView {

        fun showUserInfo(user: UserVo)

        /**
         * resp is nullable because TradeModelImpl answers null for a nonzero server code.
         */
        fun showOrder(resp: C2CTradingOrderResp?)
    }

    interface TradeModel : ReloadListener {

        fun queryUserInfo(callBack: (UserVo) -> Unit)

        fun queryOrder(req: C2CTradingOrderReq, callback: (C2CTradingOrderResp?) -> Unit)
    }
}
