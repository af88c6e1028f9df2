/*
 * Declares the view, presenter and model interfaces for a screen that submits recharge and
 * withdraw orders. The presenter sends requests through the model. It reports results back to the
 * view through success callbacks and through enable toggles for the submit and cancel controls.
 * loadAssetInfo and showAssetInfo carry an AssetDetail from presenter to view. The model also acts
 * as a ReloadListener.
 */
package com.caltezo.okex.ui.mine.asset.recharge.order

import com.caltezo.biz.bean.AssetLegalRechargeReq
import com.caltezo.biz.bean.AssetLegalRechargeResp
import com.caltezo.biz.bean.AssetLegalWithdrawReq
import com.caltezo.biz.bean.AssetLegalWithdrawResp
import com.caltezo.biz.net.ws.BaseLegalHistoryData
import com.caltezo.biz.net.ws.RechargeOrdersConfirmResp
import com.caltezo.biz.net.ws.WithdrawOrdersConfirmResp
import com.caltezo.core.base.MvpView
import com.caltezo.core.base.Presenter
import com.caltezo.core.base.ReloadListener
import com.caltezo.core.net.http.BaseResp
import com.caltezo.okex.ui.mine.asset.detail.AssetDetail

class RechargeOrdersContract {

    interface RechargeOrdersView : MvpView {

        fun showAssetInfo(detail: AssetDetail)

        /**
         * Lets the presenter block a second submission while a request is pending.
         */
        fun setSubmitEnabled(enable: Boolean)

        fun setCancelEnabled(enable: Boolean)

        fun onRechargeSuccess()

        fun onWithdrawSuccess()

    }

    interface RechargeOrdersPresenter : Presenter<RechargeOrdersView> {

        fun submitRecharge(req: AssetLegalRechargeReq)

        fun submitWithdraw(req: AssetLegalWithdrawReq)

        fun showHistory(data: BaseLegalHistoryData)

        fun loadAssetInfo(detail: AssetDetail)

        fun refresh()

    }

    /**
     * Submit and cancel methods take a success lambda with the server response and a separate
     * failure lambda. The two fetch methods take only a callback, whose response may be null.
     */
    interface RechargeOrdersModel : ReloadListener {

        fun requestRecharge(req: AssetLegalRechargeReq, callback: (BaseResp<AssetLegalRechargeResp>) -> Unit, failure: () -> Unit)

        fun requestWithdraw(req: AssetLegalWithdrawReq, callback: (BaseResp<AssetLegalWithdrawResp>) -> Unit, failure: () -> Unit)

        fun fetchRechargeOrder(depositOrderId: String, callback: (BaseResp<RechargeOrdersConfirmResp>?) -> Unit)

        /**
         * The response body type is Void, so only the wrapper's status fields carry information.
         */
        fun cancelWithdrawOrder(id: String, callback: (BaseResp<Void>?) -> Unit, failure: () -> Unit)

        fun fetchWithdrawOrder(depositOrderId: String, callback: (BaseResp<WithdrawOrdersConfirmResp>?) -> Unit)

    }
}
