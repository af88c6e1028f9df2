/*
 * Defines the contract for the legal withdraw screen: a view that shows limits, bank cards, fees,
 * code countdowns and the confirmation; a presenter that the view drives with user actions; and a
 * model that makes the network and KYC requests. The presenter calls the model with callbacks and
 * pushes the results back into the view through these view methods.
 */
package com.caltezo.okex.ui.mine.asset.withdraw.legal

import com.caltezo.biz.bean.AssetLegalWithdrawReq
import com.caltezo.biz.bean.WithdrawFeeReq
import com.caltezo.biz.bean.WithdrawFeeResp
import com.caltezo.biz.bean.common.BankCardInfo
import com.caltezo.biz.bean.common.InilWithdrawLegalReq
import com.caltezo.biz.bean.common.InilWithdrawLegalResp
import com.caltezo.core.base.MvpView
import com.caltezo.core.base.Presenter
import com.caltezo.core.base.ReloadListener
import com.caltezo.core.net.http.BaseResp
import com.caltezo.kyc.KycInfo
import com.caltezo.okex.ui.mine.asset.detail.AssetDetail

import java.util.ArrayList

class LegalWithdrawContract {
    interface LegalWithdrawView: MvpView {
        fun showWithdrawConfirm(req: AssetLegalWithdrawReq, detail: AssetDetail)
        fun showFee(fee:Double, telegramFee: Double)
        fun showWithdrawInfo(info: InilWithdrawLegalResp)
        fun showLimitInfo(info: InilWithdrawLegalResp)

        fun showBankCard(bankCard: BankCardInfo)
        fun showNoBankCard()

        fun showBankCardList(list: ArrayList<BankCardInfo>)
        /**
         * Runs a countdown and calls finish when it ends; the presenter passes a lambda that
         * re-enables the code button.
         */
        fun showCountdown(finish:() -> Unit)
        fun notifyViewCreated()

        fun setButtonEnabled(enabled:Boolean)
        fun setCodeButtonEnabled(enabled:Boolean)
        fun setGoogleVerifyRequired(required:Boolean)
    }

    interface LegalWithdrawPresenter: Presenter<LegalWithdrawView> {

        fun sendWithdrawCode(type:Int)
        fun selectBankCard(bankCardInfo: BankCardInfo)
        /**
         * The callback defaults to a no-op and runs after the fee has been applied to the view.
         */
        fun calculateFee(amount: Double, callback: () -> Unit = {})
        fun submitWithdraw(amount: Double, phoneAuthCode: String, googleAuthCode: String, moneyPwd: String)
        fun refreshBankCards()
        fun getSelectedBankCard(): BankCardInfo?
        fun isPhoneCodeRequired(): Boolean
        fun isGoogleCodeRequired(): Boolean
    }

    interface LegalWithdrawModel: ReloadListener {
        fun loadLegalWithdrawInfo(req: InilWithdrawLegalReq, callback:(InilWithdrawLegalResp) -> Unit)
        fun computeFee(req: WithdrawFeeReq, callback:(WithdrawFeeResp) -> Unit)
        /**
         * Reports either success with the raw response, whose code the caller must still check, or
         * failure with no details.
         */
        fun sendWithdrawCode(type: Int, success: (BaseResp<Void>) -> Unit, failure: () -> Unit)
        fun loadKycStatus(callback:(KycInfo) -> Unit)
    }
}
