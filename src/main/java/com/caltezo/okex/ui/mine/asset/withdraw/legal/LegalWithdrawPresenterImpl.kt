/*
 * Drives the legal withdraw screen: it loads limits and bank cards through the model, keeps the
 * selected card, the loaded info and the latest fees, and checks the amount before handing a
 * filled request to the view for confirmation. attachView must run first, since it creates the
 * model, and model calls are skipped until then. Fee callbacks, limit checks and verification
 * rules read legalInfo, so reload should have delivered it before submitWithdraw runs.
 */
package com.caltezo.okex.ui.mine.asset.withdraw.legal

import com.caltezo.biz.bean.AssetLegalWithdrawReq
import com.caltezo.biz.bean.WithdrawFeeReq
import com.caltezo.biz.bean.common.BankCardInfo
import com.caltezo.biz.bean.common.InilWithdrawLegalReq
import com.caltezo.biz.bean.common.InilWithdrawLegalResp
import com.caltezo.core.common.ViewInitializer
import com.caltezo.core.ktx.showToastRes
import com.caltezo.core.ktx.showToastText
import com.caltezo.okex.R
import com.caltezo.okex.config.getRechargeLegalLevel
import com.caltezo.okex.ui.mine.asset.detail.AssetDetail

class LegalWithdrawPresenterImpl: LegalWithdrawContract.LegalWithdrawPresenter {
    var view: LegalWithdrawContract.LegalWithdrawView? = null
        private set
    private var model: LegalWithdrawContract.LegalWithdrawModel? = null
    var currentBankCard: BankCardInfo? = null
        private set
    var legalInfo: InilWithdrawLegalResp? = null
    private var fee = 0.0
    private var telegramFee = 0.0

    override fun attachView(baseView: LegalWithdrawContract.LegalWithdrawView) {
        view = baseView
        // The ViewInitializer reads the view field on each call, so loading and error states go to
        // whichever view is attached at that moment.
        model = LegalWithdrawModelImpl(object : ViewInitializer {
            override fun showLoading() {
                view?.showLoading()
            }

            override fun hideLoading() {
                view?.hideLoading()
            }

            override fun showError() {
                view?.showError()
            }
        })
    }

    override fun reload() {
        loadLegalInfo()
        checkKycStatus()
    }

    override fun detachView() {
    }

    override fun destroy() {
        model?.reload()
    }

    private fun checkKycStatus() {
        model?.loadKycStatus {
            // Google verification is flagged as required only when the KYC level is exactly 2.
            view?.setGoogleVerifyRequired(required = it.level == 2)
        }
    }

    private fun loadLegalInfo() {
        val req = InilWithdrawLegalReq()
        req.type = getRechargeLegalLevel(this)
        model?.loadLegalWithdrawInfo(req) {
            legalInfo = it
            view?.showLimitInfo(it)
            view?.showWithdrawInfo(it)
            val list = it.bankCardInfoList
            if (list != null && list.size > 0) {
                // An existing selection is kept; showing the first card does not select it,
                // because currentBankCard changes only through selectBankCard.
                if (currentBankCard == null) {
                    view?.showBankCard(list[0])
                }
            } else {
                view?.showNoBankCard()
            }
        }
    }

    override fun submitWithdraw(amount: Double, phoneAuthCode: String, googleAuthCode: String, moneyPwd: String) {
        // The bounds come from legalInfo, which must be loaded or the !! throws. For example, with
        // singleMin 100, an amount of 50 shows a toast and returns, while an amount of 100 passes
        // because the checks are strict.
        if (amount < legalInfo?.singleMin!!) {
            R.string.withdraw_min_singleMin.showToastRes()
            return
        }
        if (amount > legalInfo?.maxWithdrawBalance!!) {
            R.string.withdraw_max_dailyFree.showToastRes()
            return
        }
        val bankCard = getSelectedBankCard()
        val req = AssetLegalWithdrawReq()
        req.bankCardId = bankCard?.id
        req.amount = amount
        req.type = getRechargeLegalLevel(this)
        req.smsCode = phoneAuthCode
        req.googleCode = googleAuthCode
        req.tradePassword = moneyPwd
        val detail = AssetDetail()
        detail.limit = amount
        detail.balance = fee
        detail.fee = telegramFee
        // A null card gives a null accountType, which is not 0, so the else branch picks
        // remitBankCardInfo.
        if (bankCard?.accountType == 0) {
            detail.fromCard = legalInfo?.senRemitBankCardInfo
        } else {
            detail.fromCard = legalInfo?.remitBankCardInfo
        }
        detail.toCard = bankCard
        detail.cardNumber = bankCard?.proxySwiftCode
        detail.swiftCode = bankCard?.proxyCountry
        // Nothing is sent here; the view receives the request and the detail to confirm.
        view?.showWithdrawConfirm(req, detail)
    }

    override fun refreshBankCards() {
        legalInfo?.bankCardInfoList?.run {
            view?.showBankCardList(this)
        }
    }

    override fun selectBankCard(bankCardInfo: BankCardInfo) {
        currentBankCard = bankCardInfo
    }

    override fun calculateFee(amount: Double, callback: () -> Unit) {
        // With no card or a non-positive amount, the fees are reset to 0.0 without a request, and
        // the callback still runs.
        if (getSelectedBankCard() == null || amount <= 0) {
            applyFee(0.0, 0.0, callback)
            return
        }

        val req = WithdrawFeeReq()
        req.amount = amount.toString()
        req.bankCardId = getSelectedBankCard()?.id
        model?.computeFee(req) {
            // only apply the fee once the withdraw info has been loaded
            if (legalInfo != null) {
                applyFee(it.fee, it.telegramFee, callback)
            }
        }
    }

    private fun applyFee(fee: Double, telegramFee: Double, callback: () -> Unit) {
        this.fee = fee
        this.telegramFee = telegramFee
        view?.showFee(fee, telegramFee)
        callback()
    }

    override fun getSelectedBankCard(): BankCardInfo? {
        return this.currentBankCard
    }

    override fun isPhoneCodeRequired(): Boolean {
        if (legalInfo == null) return true
        // The phone code is needed only when phone verification is on and Google verification is
        // off; with both true this returns false and isGoogleCodeRequired returns true. Before
        // legalInfo loads, both methods return true.
        return legalInfo?.phoneVerification!! && !legalInfo?.googleVerification!!
    }

    override fun isGoogleCodeRequired(): Boolean {
        if (legalInfo == null) return true
        return legalInfo?.googleVerification!!
    }

    override fun sendWithdrawCode(type: Int) {
        // The submit button is disabled while the code request is in flight; a non-zero code or a
        // failure re-enables it, while success starts the countdown, whose end re-enables the code
        // button.
        view?.setButtonEnabled(false)
        model?.sendWithdrawCode(type, {
            if(it.code == 0) {
                R.string.Register_send_message_success.showToastRes()
                view?.showCountdown {
                    view?.setCodeButtonEnabled(true)
                }
            } else {
                it.msg.showToastText()
                view?.setButtonEnabled(true)
                view?.notifyViewCreated()
            }
        },{
            view?.setButtonEnabled(true)
            view?.notifyViewCreated()
        })
    }
}
