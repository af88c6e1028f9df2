package com.caltezo.otc.c2c.ui.trade

import com.caltezo.core.base.MvpView
import com.caltezo.core.base.Presenter
import com.caltezo.core.base.ReloadListener
import com.caltezo.core.net.http.BaseResp
import com.caltezo.otc.c2c.bean.C2CMyTradeOrderResp
import com.caltezo.otc.c2c.bean.C2CTradeOrderDetail
import com.caltezo.otc.c2c.bean.UserVo

/**
 * MVP interfaces for choosing a posted order and trading against it.
 */
class TradeOrderContract {
    interface TradeOrderPresenter : Presenter<TradeOrderView> {
        // 用户选中挂单信息
        fun cancelOrder(data: C2CTradeOrderDetail)

        // 刷新数据
        fun switchAccepting(isOpen: Boolean)
    }

    interface TradeOrderModel : ReloadListener {
        fun queryUser(callback:(UserVo)->Unit)

        fun cancelOrder(adId: Long, callback: (Boolean) -> Unit)

        /**
         * isOpen picks the accept status sent; the whole BaseResp goes to callback so the
         * caller can read its code.
         */
        fun sendAcceptStatus(isOpen:Boolean,callback: (resp: BaseResp<String>) -> Unit)

        fun queryOrders(callback: (C2CMyTradeOrderResp?) -> Unit)
    }

    interface TradeOrderView : MvpView {
        /**
         * The list is null when the query answered a nonzero code, so showOrders must tolerate it.
         */
        fun showOrders(data: java.util.ArrayList<C2CTradeOrderDetail>?)
        fun showAccepting(accepting: Boolean)
    }
}
