/*
 * Holds the state of the legal recharge screen and checks a deposit before handing it to the view
 * for confirmation. attachView builds the model with a ViewInitializer that forwards loading and
 * error states to the current view. reload then fetches the deposit info and the KYC level. The
 * stored response supplies the bank card list and the limits that submitRecharge checks, while
 * selectedCard changes only through setSelectedCard. destroy calls the model's reload, which shows
 * the error state and unsubscribes its requests.
 */
package com.caltezo.okex.ui.mine.asset.recharge.legal

import com.caltezo.biz.bean.AssetLegalRechargeReq
import com.caltezo.biz.bean.common.BankCardInfo
import com.caltezo.biz.bean.common.InilRechargeLegalReq
import com.caltezo.biz.bean.common.InilRechargeLegalResp
import com.caltezo.core.common.ViewInitializer
import com.caltezo.core.ktx.showToastRes
import com.caltezo.okex.R
import com.caltezo.okex.config.getRechargeLegalLevel
import com.caltezo.okex.ui.mine.asset.detail.AssetDetail

class LegalRechargePresenterImpl : LegalRechargeContract.LegalRechargePresenter {
    /**
     * Null until attachView; every use goes through safe calls.
     */
    var view: LegalRechargeContract.LegalRechargeView? = null
    private var model: LegalRechargeContract.LegalRechargeModel? = null
    /**
     * fetchRechargeInfo shows the first card but does not store it, so this stays null until
     * setSelectedCard is called.
     */
    private var selectedCard: BankCardInfo? = null
    /**
     * Latest deposit info; until the first successful fetch or setResp it is null, and
     * submitRecharge and showBankCards do nothing.
     */
    private var legalResp: InilRechargeLegalResp? = null
    val bankCard: BankCardInfo?
        get() = selectedCard

    override fun attachView(baseView: LegalRechargeContract.LegalRechargeView) {
        view = baseView
        // The anonymous initializer reads view when it is called, so it follows the field rather
        // than capturing baseView.
        model = LegalRechargeModelImpl(object : ViewInitializer{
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

    /**
     * Both fetches are started one after the other without waiting for each other.
     */
    override fun reload() {
        fetchRechargeInfo()
        fetchKycStatus()
    }

    private fun fetchKycStatus() {
        model?.fetchKycInfo {
            // Face verification counts only at KYC level exactly 2; level 1 or 3 both give false.
            view?.setFaceVerified(it.level==2)
        }
    }

    private fun fetchRechargeInfo() {
        InilRechargeLegalReq().apply {
            type = getRechargeLegalLevel(this@LegalRechargePresenterImpl)
            model?.fetchRechargeInfo(this) {
                legalResp = it
                view?.showLegalInfo(it)
                val list = it.bankCardInfoList
                // With cards present and none chosen, the first card is shown, and a card already
                // chosen is left as is; a null or empty list shows the no-card state.
                if (list != null && list.size > 0) {
                    if (selectedCard==null) {
                        view?.showSelectedCard(list[0])
                    }
                } else {
                    view?.showNoBankCard()
                }
            }
        }
    }

    override fun submitRecharge(amount: Double) {

        // Both limits must be present; if either is missing the submit is dropped with no toast.
        val singleMin = legalResp?.singleMin ?: return
        val dailyFree = legalResp?.dailyFree ?: return
        // With singleMin 100 and dailyFree 5000, 50 gives the minimum toast, 6000 the maximum
        // toast, and 100 or 5000 pass, since both bounds are inclusive.
        if (amount < singleMin) {
            R.string.recharge_min_singleMin.showToastRes()
        } else if (amount > dailyFree){
            R.string.recharge_max_dailyFree.showToastRes()
        } else {

            // The label req lets the inner AssetDetail block refer to the outer request as
            // this@req.
            AssetLegalRechargeReq().apply req@{
                // With no selected card the request carries a null bankCardId.
                bankCardId = selectedCard?.id
                this.amount = amount
                this.type = getRechargeLegalLevel(this@LegalRechargePresenterImpl)
                AssetDetail().apply {
                    limit = amount
                    // The receiving card depends on the account type of the selected card
                    toCard = if (selectedCard?.accountType == 0) {
                        legalResp?.senReceiveBankCardInfo
                    } else {
                        legalResp?.receiveBankCardInfo
                    }
                    fromCard = selectedCard
                    cardNumber = selectedCard?.proxySwiftCode
                    swiftCode = selectedCard?.proxyCountry
                    bankName = selectedCard?.proxyAbaCode
                    address = selectedCard?.proxyName
                    country = selectedCard?.proxyAddress
                    // Nothing is sent from here; the view receives the request and its detail
                    // together.
                    view?.confirmRecharge(this@req, this)
                }

            }
        }
    }

    override fun showBankCards() {
        // Does nothing until deposit info has loaded, or when that info has no card list.
        legalResp?.bankCardInfoList?.run {
            view?.showBankCards(this)
        }
    }

    override fun setSelectedCard(bankCardInfo: BankCardInfo) {
        selectedCard = bankCardInfo
    }

    override fun getSelectedCard(): BankCardInfo? {
        return selectedCard
    }

    /**
     * Replaces the stored response without a fetch; the view is not updated.
     */
    fun setResp(resp : InilRechargeLegalResp){
        legalResp = resp
    }

    override fun destroy() {
        model?.reload()
    }

    override fun detachView() {
    }

}
