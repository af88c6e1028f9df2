/*
 * Declares the view, presenter and model contracts for the legal recharge screen. The presenter
 * drives the model's two fetches, deposit info and KYC, and pushes the results into the view. The
 * view reports card choices back and receives face verification state and a confirmation request
 * built from an entered amount.
 */
package com.caltezo.okex.ui.mine.asset.recharge.legal

import com.caltezo.biz.bean.AssetLegalRechargeReq
import com.caltezo.biz.bean.common.BankCardInfo
import com.caltezo.biz.bean.common.InilRechargeLegalReq
import com.caltezo.biz.bean.common.InilRechargeLegalResp
import com.caltezo.core.base.MvpView
import com.caltezo.core.base.Presenter
import com.caltezo.core.base.ReloadListener
import com.caltezo.kyc.KycInfo
import com.caltezo.okex.ui.mine.asset.detail.AssetDetail

class LegalRechargeContract {
    interface LegalRechargeView : MvpView {
        fun showNoBankCard()
        fun showSelectedCard(card :BankCardInfo)
        fun showLegalInfo(it: InilRechargeLegalResp)
        fun showBankCards(cards: ArrayList<BankCardInfo>)
        fun setFaceVerified(isVerified:Boolean)
        /**
         * Receives both the request to send and the detail shown for confirmation; the presenter
         * calls it only after the amount passes its limit checks.
         */
        fun confirmRecharge(req: AssetLegalRechargeReq, detail: AssetDetail)
    }

    interface LegalRechargePresenter : Presenter<LegalRechargeView> {
        fun submitRecharge(amount: Double)
        fun setSelectedCard(bankCardInfo: BankCardInfo)
        fun getSelectedCard() : BankCardInfo?

        fun showBankCards()
    }

    /**
     * reload comes from ReloadListener; the presenter calls it from destroy.
     */
    interface LegalRechargeModel :ReloadListener{

        fun fetchRechargeInfo(req: InilRechargeLegalReq, callback: (resp: InilRechargeLegalResp)-> Unit)
        fun fetchKycInfo(callback: (resp:KycInfo)-> Unit)
    }
}
