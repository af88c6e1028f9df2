/*
 * Declares the MVP contract for publishing a C2C order. The view gets callbacks for results,
 * errors, notices and the form. The presenter takes the publish request, and the model sends it
 * and checks for a trade password.
 */
package com.caltezo.otc.c2c.trade.confirm

import com.caltezo.core.base.MvpView
import com.caltezo.core.base.Presenter
import com.caltezo.core.base.ReloadListener
import com.caltezo.core.net.http.BaseResp
import com.caltezo.otc.c2c.bean.C2CPublishOrderReq

interface PublishContract {

    interface PublishView : MvpView {
        fun showMessage(msg: String)
        /**
         * success selects the result screen's state, and msg carries the server text for failures.
         */
        fun showResult(success: Boolean, msg: String)

        fun showNotice(message: String)
        fun showHasTradePasswd(hasTradePasswd: Boolean)
        fun showLimitError(msg: String)
        fun showBalanceError(msg: String)
        fun showBuyForm()

        fun initViews()
    }

    interface PublishPresenter : Presenter<PublishView> {
        fun publishOrder(req: C2CPublishOrderReq)
    }

    interface PublishModel : ReloadListener {
        /**
         * success receives the whole response so the caller can branch on its code; error carries
         * no details about the failure.
         */
        fun sendPlaceOrder(req: C2CPublishOrderReq, success: (resp: BaseResp<Void>) -> Unit, error: () -> Unit)

        /**
         * The callback is nullable, and the implementation skips notifying it when it is null.
         */
        fun judgeTradePasswd(listener: PublishModelImpl.JudgePasswdCallback?)
    }

}
