/*
 * Acts as the view side of a legal-currency recharge flow. initViews creates
 * LegalRechargePresenterImpl and attaches this fragment, and the presenter calls back the show and
 * set methods to fill in the bank card, the limits and the KYC link. The confirm button depends on
 * three facts: an amount above zero, a card stored in the presenter, and the agreement checkbox
 * unless isRechargeLegalEnabled holds. The presenter is reloaded in onResume, detached in onStop
 * and destroyed in onDestroy. Submitting hands the amount to the presenter, which answers through
 * confirmRecharge by routing to the order confirmation screen.
 */
package com.caltezo.okex.ui.mine.login

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.biz.app.BizModule
import com.caltezo.biz.bean.AssetLegalRechargeReq
import com.caltezo.biz.bean.common.BankCardInfo
import com.caltezo.biz.bean.common.InilRechargeLegalResp
import com.caltezo.biz.config.require
import com.caltezo.core.base.BaseFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.formatPlain
import com.caltezo.okex.R
import com.caltezo.okex.config.isRechargeLegalEnabled
import com.caltezo.okex.ui.mine.asset.detail.AssetDetail
import com.caltezo.okex.ui.mine.asset.recharge.legal.LegalRechargeContract
import com.caltezo.okex.ui.mine.asset.recharge.legal.LegalRechargePresenterImpl
import com.caltezo.okex.ui.mine.asset.recharge.order.RechargeOrdersConfirmActivity
import com.caltezo.okex.ui.mine.asset.view.AssetItemView
import com.caltezo.okex.ui.mine.asset.view.BankCardPopup
import com.caltezo.orouter.ORouter

class RechargeLegalFragment : BaseFragment(), LegalRechargeContract.LegalRechargeView {

    override fun getLayoutId(): Int = R.layout.fg_recharge_legal

    private val mTv_prompt: TextView by bindView(R.id.tv_prompt)
    private val mAiv_recharge_bank: AssetItemView by bindView(R.id.aiv_recharge_bank)
    private val mLl_add_bank: LinearLayout by bindView(R.id.ll_add_bank)
    private val mLl_select_bank: LinearLayout by bindView(R.id.ll_select_bank)
    private val mTv_bank_address: TextView by bindView(R.id.tv_bank_address)
    private val mAiv_recharge_money: AssetItemView by bindView(R.id.aiv_recharge_money)
    private val mTv_recharge_lines: TextView by bindView(R.id.tv_recharge_lines)
    private val mTv_ascending_line: TextView by bindView(R.id.tv_ascending_line)
    private val mIv_agreement_check: ImageView by bindView(R.id.iv_agreement_check)
    private val mTv_agreement: TextView by bindView(R.id.tv_agreement)
    private val mLl_agreement: LinearLayout by bindView(R.id.ll_agreement)
    private val mTv_confirm: TextView by bindView(R.id.tv_confirm)

    /**
     * Null until initViews, and every use goes through ?., so calls made before then do nothing;
     * the private setter means only this fragment assigns it.
     */
    var presenter: LegalRechargeContract.LegalRechargePresenter? = null
        private set

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        // A new presenter is built on each initViews call, so a recreated view gets its own
        // presenter.
        presenter = LegalRechargePresenterImpl().also { it.attachView(this) }
        setupAmountWatcher()

        // When isRechargeLegalEnabled holds, the agreement row is hidden and updateConfirmButton
        // no longer requires the checkbox; otherwise the linked agreement text is built.
        if (isRechargeLegalEnabled(this)) {
            mLl_agreement.visibility = View.GONE
        } else {
            mLl_agreement.visibility = View.VISIBLE
            setupAgreement()
        }
    }

    private fun setupAgreement() {
        val prefix = getString(R.string.asset_agreement_title)
        val link1Name = getString(R.string.asset_agreement)
        val and = getString(R.string.and)
        val link2Name = getString(R.string.epay_agreement)
        // Span offsets come from the piece lengths; with a prefix of 10 chars, link1 of 4 and
        // "and" of 1, link1 covers 10 to 14 and link2 starts at 15.
        val content = prefix + link1Name + and + link2Name
        val spannable = SpannableString(content)
        val link1Start = prefix.length
        val link1End = link1Start + link1Name.length
        spannable.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.base_blue)),
                link1Start,
                link1End,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // The URL is read through require only when the link is tapped, not when the text
                // is built.
                ORouter.create(activity).put("url", "KEY_RECHARGE_AGREEMENT_URL".require<String>()).nav("web")
            }

            // Drops the default underline that ClickableSpan draws.
            override fun updateDrawState(ds: TextPaint?) {
                if (ds != null) ds.color = ds.linkColor
                ds?.isUnderlineText = false
            }
        }, link1Start, link1End, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val link2Start = prefix.length + link1Name.length + and.length
        val link2End = link2Start + link2Name.length
        spannable.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.base_blue)),
                link2Start,
                link2End,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                ORouter.create(activity)
                        .put("url", "KEY_WITHDRAW_AGREEMENT_URL".require<String>())
                        .nav("web")
            }

            override fun updateDrawState(ds: TextPaint?) {
                if (ds != null) ds.color = ds.linkColor
                ds?.isUnderlineText = false
            }
        }, link2Start, link2End, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Without LinkMovementMethod the ClickableSpans receive no taps; the transparent highlight
        // hides the pressed background.
        mTv_agreement.movementMethod = LinkMovementMethod.getInstance()
        mTv_agreement.highlightColor = Color.TRANSPARENT
        mTv_agreement.text = spannable
    }

    private fun setupAmountWatcher() {
        // The callback recomputes the confirm button each time the watcher fires on the amount
        // field.
        mAiv_recharge_money.setDecimalWatcher(2) {
            updateConfirmButton()
        }
    }

    private fun updateConfirmButton() {
        // A card counts as chosen only through the presenter's state, which selectBankCard sets.
        val hasSelectedBank = presenter?.getSelectedCard() != null
        val hasInputAmount = mAiv_recharge_money.getNumber() > 0

        if (isRechargeLegalEnabled(this)) {
            mTv_confirm.isEnabled = hasInputAmount && hasSelectedBank
        } else {
            // For example, amount 100 with a card chosen but the checkbox not selected leaves the
            // button disabled.
            mTv_confirm.isEnabled = hasInputAmount && hasSelectedBank && mIv_agreement_check.isSelected
        }
    }

    override fun initListeners() {
        // 添加银行卡
        mLl_add_bank.setOnClickListener {
            ORouter.create(activity).nav("fiat_asset_bind_bank")
        }

        // 选择银行卡
        mLl_select_bank.setOnClickListener {
            presenter?.showBankCards()
        }

        // 协议复选框
        mIv_agreement_check.setOnClickListener {
            // The selected flag of the image doubles as the checkbox value that
            // updateConfirmButton reads.
            mIv_agreement_check.isSelected = !mIv_agreement_check.isSelected
            updateConfirmButton()
        }

        // 进入 KYC 认证页面
        mTv_ascending_line.setOnClickListener {
            ORouter.create(activity).nav("kyc")
        }

        mTv_confirm.setOnClickListener {
            // Sends the amount as currently parsed; the presenter replies through confirmRecharge.
            presenter?.submitRecharge(mAiv_recharge_money.getNumber())
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including a return from the bank-binding and KYC screens opened
        // above.
        presenter?.reload()
    }

    override fun onStop() {
        super.onStop()
        presenter?.detachView()
    }

    override fun onDestroy() {
        // The presenter is destroyed before super.onDestroy.
        presenter?.destroy()
        super.onDestroy()
    }

    override fun showBankCards(userBankList: ArrayList<BankCardInfo>) {
        // names keeps the order of userBankList, so a popup position indexes the matching card
        // directly.
        val names = userBankList.map { bankCard -> activity.getString(R.string.user_bank_info, bankCard.cardName, bankCard.cardNumber) }
        BankCardPopup(activity).apply {
            setItems(ArrayList(names))
            setListener(object : BankCardPopup.BankSelectListener {
                override fun onItemSelected(position: Int) {
                    selectBankCard(userBankList[position])
                }
            })
        }.showAsDropDown(mAiv_recharge_bank)
    }

    override fun showLegalInfo(data: InilRechargeLegalResp) {
        // singleMin becomes the amount hint, and dailyFree fills the limit line.
        mAiv_recharge_money.setItemHint(activity.getString(R.string.min_recharge_money, data.singleMin.formatPlain(2)))
        mTv_recharge_lines.text = activity.getString(R.string.asset_recharge_limit, data.dailyFree.formatPlain(2))
    }

    override fun showSelectedCard(bankCardInfo: BankCardInfo) {
        mLl_add_bank.visibility = View.GONE
        mLl_select_bank.visibility = View.VISIBLE
        // After the row swap, the card is stored and shown, and then the button is re-evaluated
        // because a card now exists.
        selectBankCard(bankCardInfo)
        updateConfirmButton()
    }

    private fun selectBankCard(bankCardInfo: BankCardInfo) {
        presenter?.setSelectedCard(bankCardInfo)
        mTv_bank_address.text = activity.getString(R.string.user_bank_info, bankCardInfo.cardName, bankCardInfo.cardNumber)
    }

    override fun showNoBankCard() {
        mLl_add_bank.visibility = View.VISIBLE
        mLl_select_bank.visibility = View.GONE
    }

    override fun setFaceVerified(visible: Boolean) {
        // The flag from the presenter decides whether the KYC link is shown.
        mTv_ascending_line.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun confirmRecharge(req: AssetLegalRechargeReq, data: AssetDetail) {
        // The request and the asset detail from the presenter are passed as objects under fixed
        // keys, together with the RECHARGE_ORDER_CONFIRM status.
        ORouter.create(activity)
                .put("status", RechargeOrdersConfirmActivity.RECHARGE_ORDER_CONFIRM)
                .putObject("recharge_confirm_req", req)
                .putObject("confirm_data", data)
                .nav("recharge_withdrawal_orders_confirm")
    }
}
