/*
 * Fiat withdrawal form screen: it binds its views, creates and attaches a
 * LegalWithdrawPresenterImpl in initViews, and implements the LegalWithdrawView callbacks that
 * show limits, fees, bank cards and the confirm screen. Every input change calls
 * updateConfirmState, so the confirm button stays enabled only while the whole form is valid. When
 * isWithdrawLegalVisible() is true, checkThenRun sends the amount through presenter.calculateFee
 * before it runs any follow-up action. The presenter is reloaded on each onResume, detached in
 * onStop and destroyed in onDestroy.
 */
package com.caltezo.okex.ui.mine.login

import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.Space
import android.text.Html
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
import com.caltezo.biz.config.require
import com.caltezo.biz.bean.AssetLegalWithdrawReq
import com.caltezo.biz.bean.common.BankCardInfo
import com.caltezo.biz.bean.common.InilWithdrawLegalResp
import com.caltezo.core.base.BaseFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.formatFixedZeros
import com.caltezo.core.ktx.formatGroupedWithMode
import com.caltezo.core.ktx.formatPlain
import com.caltezo.core.widget.SecretCodeView
import com.caltezo.okex.R
import com.caltezo.okex.config.isWithdrawLegalEnabled
import com.caltezo.okex.config.isWithdrawLegalVisible
import com.caltezo.okex.ui.mine.asset.detail.AssetDetail
import com.caltezo.okex.ui.mine.asset.recharge.order.RechargeOrdersConfirmActivity
import com.caltezo.okex.ui.mine.asset.view.AssetItemView
import com.caltezo.okex.ui.mine.asset.view.BankCardPopup
import com.caltezo.okex.ui.mine.asset.withdraw.legal.LegalWithdrawContract
import com.caltezo.okex.ui.mine.asset.withdraw.legal.LegalWithdrawPresenterImpl
import com.caltezo.orouter.ORouter

/**
 * 法币提币
 */
class WithdrawLegalFragment : BaseFragment(), LegalWithdrawContract.LegalWithdrawView {
    /**
     * Set only inside this class, in initViews; calls before that go through the safe-call
     * operator and do nothing.
     */
    var presenter: LegalWithdrawContract.LegalWithdrawPresenter? = null
        private set

    companion object Factory {
        /**
         * Takes no arguments, so all data comes from the presenter after initViews.
         */
        fun newInstance(): WithdrawLegalFragment {
            return WithdrawLegalFragment()
        }
    }

    override fun getLayoutId() = R.layout.fg_withdraw_legal
    /** 可用余额  */
    val mTv_prompt by bindView<TextView>(R.id.tv_prompt)
    /** 提币银行卡  */
    val mAiv_withdraw_bank by bindView<AssetItemView>(R.id.aiv_withdraw_bank)
    /** 添加银行卡  */
    val mLl_add_bank by bindView<LinearLayout>(R.id.ll_add_bank)
    /** 选择银行卡  */
    val mLl_select_bank by bindView<LinearLayout>(R.id.ll_select_bank)
    /** 已选银行卡信息  */
    val mTv_bank_address by bindView<TextView>(R.id.tv_bank_address)
    /** 提币数量  */
    val mAiv_withdraw_money by bindView<AssetItemView>(R.id.aiv_withdraw_money)
    /** Google验证码  */
    val mAiv_google_authcode by bindView<AssetItemView>(R.id.aiv_google_authcode)
    /** 手机验证码  */
    val mAiv_phone_authcode by bindView<AssetItemView>(R.id.aiv_phone_authcode)
    /** 发送验证码按钮  */
    val view_send_authcode by bindView<SecretCodeView>(R.id.view_send_authcode)
    /** 短信、语音验证码切换  */
    val ll_msg_phone_switch by bindView<LinearLayout>(R.id.ll_msg_phone_switch)
    /** 切换短信语音验证的文本  */
    val tv_msg_phone_switch by bindView<TextView>(R.id.tv_msg_phone_switch)
    /** 资金密码  */
    val mAiv_money_pwd by bindView<AssetItemView>(R.id.aiv_money_pwd)
    /** 提币手续费  */
    val mTv_withdraw_lines by bindView<TextView>(R.id.tv_withdraw_lines)
    /** 提升额度入口，点击跳转KYC  */
    val mTv_ascending_line by bindView<TextView>(R.id.tv_ascending_line)
    /** Epay协议的勾选框  */
    val mIv_agreement_check by bindView<ImageView>(R.id.iv_agreement_check)
    /** Epay协议文本  */
    val mTv_agreement by bindView<TextView>(R.id.tv_agreement)
    /** Epay协议的父布局  */
    val mLl_agreement by bindView<LinearLayout>(R.id.ll_agreement)
    /** 确认按钮  */
    val mTv_confirm by bindView<TextView>(R.id.tv_confirm)
    /** 底部提示  */
    val tv_withdraw_bottom_des by bindView<TextView>(R.id.tv_withdraw_bottom_des)
    /** 填充底部空白  */
    val mSpace by bindView<Space>(R.id.space)

    /**
     * 验证码发送方式 0：短信验证 1：语音验证
     */
    private var verifyByVoice = 0

    /**
     * The presenter must be created and attached before the watchers and listeners run, because
     * updateConfirmState and checkThenRun read from it.
     */
    override fun initViews(view: View, savedInstanceState: Bundle?) {
        presenter = LegalWithdrawPresenterImpl()
        presenter?.attachView(this)

        // The visibility flag picks the bottom text and whether the fee line or the filler spacer
        // is shown; the two are never visible together.
        if (isWithdrawLegalVisible()) {
            tv_withdraw_bottom_des.text = Html.fromHtml(activity.getString(R.string.withdraw_bottom_des))
            mTv_withdraw_lines.visibility = View.VISIBLE
            mSpace.visibility = View.GONE
        } else {
            tv_withdraw_bottom_des.text = Html.fromHtml(activity.getString(R.string.withdraw_bottom_des_no_epay))
            mTv_withdraw_lines.visibility = View.GONE
            mSpace.visibility = View.VISIBLE
        }

        setupInputWatchers()
        // When the enabled flag is true, the agreement row is hidden and its checkbox plays no
        // part in updateConfirmState; otherwise the user must tick it before confirming.
        if (isWithdrawLegalEnabled()) {
            mLl_agreement.visibility = View.GONE
        } else {
            mLl_agreement.visibility = View.VISIBLE
            setupAgreementSpan()
        }
    }

    /**
     * Builds one string of title plus link, where only the link part is colored and clickable.
     */
    private fun setupAgreementSpan() {
        val title = getString(R.string.asset_agreement_title)
        val link = getString(R.string.asset_epay_agreement)
        val content = title + link

        // 设置字体高亮
        val ssb = SpannableString(content)
        // The span range starts right after the title; for a 10-character title and a 6-character
        // link it covers indexes 10 to 16.
        val linkStart = title.length
        val linkEnd = linkStart + link.length
        ssb.setSpan(ForegroundColorSpan(resources.getColor(R.color.base_blue)), linkStart, linkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssb.setSpan(object : ClickableSpan() {
            // Uses the paint's link color and drops the default underline, so the link text looks
            // like colored plain text.
            override fun updateDrawState(ds: TextPaint?) {
                if (ds != null) ds.color = ds.linkColor
                ds?.isUnderlineText = false
            }

            override fun onClick(widget: View?) {
                // Opens the generic web route with a URL read from config by key.
                ORouter.create(activity)
                        .put("url", "KEY_WITHDRAW_AGREEMENT_URL".require<String>())
                        .nav("web")
            }

        }, linkStart, linkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Without LinkMovementMethod the ClickableSpan gets no taps; the transparent highlight
        // stops a colored background from flashing on press.
        mTv_agreement.movementMethod = LinkMovementMethod.getInstance()
        mTv_agreement.highlightColor = Color.TRANSPARENT
        mTv_agreement.text = ssb
    }

    /**
     * Both branches use the same checks, and only the second also requires the agreement checkbox.
     * A required code must have exactly 6 characters, so a phone code of "12345" keeps the button
     * disabled, while a code that is not required is skipped.
     */
    private fun updateConfirmState() {
        mTv_confirm.isEnabled = if (isWithdrawLegalEnabled()) {
            mAiv_withdraw_money.getNumber() > 0
                    && presenter?.getSelectedBankCard() != null
                    && (!presenter?.isPhoneCodeRequired()!! || (mAiv_phone_authcode.getContent().isNotEmpty() && mAiv_phone_authcode.getContent().length == 6))
                    && (!presenter?.isGoogleCodeRequired()!! || (mAiv_google_authcode.getContent().isNotEmpty() && mAiv_google_authcode.getContent().length == 6))
                    && mAiv_money_pwd.getContent().isNotEmpty()
        } else {
            mAiv_withdraw_money.getNumber() > 0
                    && presenter?.getSelectedBankCard() != null
                    && (!presenter?.isPhoneCodeRequired()!! || (mAiv_phone_authcode.getContent().isNotEmpty() && mAiv_phone_authcode.getContent().length == 6))
                    && (!presenter?.isGoogleCodeRequired()!! || (mAiv_google_authcode.getContent().isNotEmpty() && mAiv_google_authcode.getContent().length == 6))
                    && mAiv_money_pwd.getContent().isNotEmpty()
                    && mIv_agreement_check.isSelected
        }
    }

    /**
     * Each field change re-checks the confirm button. The amount field's focus listener also calls
     * checkThenRun with no callback, which only refreshes the fee when fees are visible.
     */
    private fun setupInputWatchers() {
        mAiv_withdraw_money.setDecimalWatcher(2, { updateConfirmState() })
        mAiv_withdraw_money.setInputFocusListener { checkThenRun() }
        mAiv_google_authcode.setTextWatcher { updateConfirmState() }
        mAiv_phone_authcode.setTextWatcher { updateConfirmState() }
        mAiv_money_pwd.setTextWatcher { updateConfirmState() }
    }

    override fun initListeners() {
        mLl_add_bank.setOnClickListener {
            ORouter.create(activity)
                    .nav("fiat_asset_bind_bank")
        }
        // Asks the presenter to refresh the user's bank cards; the popup itself is built in
        // showBankCardList.
        mLl_select_bank.setOnClickListener { presenter?.refreshBankCards() }
        view_send_authcode.setOnClickListener { sendAuthCode() }
        tv_msg_phone_switch.setOnClickListener { toggleVerifyMode() }
        mIv_agreement_check.setOnClickListener {
            mIv_agreement_check.isSelected = !mIv_agreement_check.isSelected
            updateConfirmState()
        }
        mTv_ascending_line.setOnClickListener {
            ORouter.create(activity)
                    .nav("kyc")
        }
        // Submission goes through checkThenRun, so with fees visible the fee is recalculated first
        // and the presenter decides when submitWithdraw runs. Arguments are amount, phone code,
        // Google code and fund password, in that order.
        mTv_confirm.setOnClickListener { checkThenRun { presenter?.submitWithdraw(mAiv_withdraw_money.getNumber(), mAiv_phone_authcode.getContent(), mAiv_google_authcode.getContent(), mAiv_money_pwd.getContent()) } }
    }

    /**
     * 语音验证和短信验证切换
     */
    private fun toggleVerifyMode() {
        // Taps are ignored while the send button is disabled, so the mode and its labels cannot
        // change in that state.
        if (view_send_authcode.isEnabled) {
            // The switch text always offers the other mode, so after moving to voice (1) it offers
            // SMS.
            if (verifyByVoice == 0) {
                verifyByVoice = 1
                tv_msg_phone_switch.text = getString(R.string.sms_switch_to_sms_verification)
                view_send_authcode.setText(getString(R.string.sms_voice_verification))
                mAiv_phone_authcode.setItemTitle(getString(R.string.sms_voice_verification_code))
                mAiv_phone_authcode.setItemHint(getString(R.string.sms_please_enter_voice_verification_code))
            } else {
                verifyByVoice = 0
                tv_msg_phone_switch.text = getText(R.string.sms_switch_to_voice_verification)
                view_send_authcode.setText(R.string.send_authcode)
                mAiv_phone_authcode.setItemTitle(getString(R.string.Account_authcode))
                mAiv_phone_authcode.setItemHint(getString(R.string.msg_code_hint))
            }
        }
    }

    override fun setButtonEnabled(enabled: Boolean) {
        view_send_authcode.isEnabled = enabled
    }

    /**
     * Adapts the plain callback to the countdown view's finish listener.
     */
    override fun showCountdown(callback: () -> Unit) {
        view_send_authcode.startCountdown(object : SecretCodeView.OnFinishListener {
            override fun onFinish() = callback()
        })
    }

    override fun notifyViewCreated() {
        view_send_authcode.resetCountdown()
    }

    /**
     * 发送验证码
     */
    private fun sendAuthCode() {
        // Passes the current mode, 0 for SMS or 1 for voice.
        presenter?.sendWithdrawCode(verifyByVoice)
    }

    /**
     * Despite the parameter name, this shows or hides the SMS/voice switch row, not the send
     * button.
     */
    override fun setCodeButtonEnabled(visible: Boolean) {
        ll_msg_phone_switch.visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Reloading on every resume refreshes the data after the user returns from the bind-card, KYC
     * or web screens opened here.
     */
    override fun onResume() {
        super.onResume()
        presenter?.reload()
    }

    override fun onStop() {
        super.onStop()
        presenter?.detachView()
    }

    override fun onDestroy() {
        presenter?.destroy()
        super.onDestroy()
    }

    /**
     * 已存在银行卡
     */
    override fun showBankCardList(userBankList: ArrayList<BankCardInfo>) {
        val bankList = ArrayList<String>()
        // Labels use the same format string as bindBankCard and keep the order of userBankList, so
        // a popup position maps straight back to its card.
        userBankList.forEach { bankList.add(activity.getString(R.string.user_bank_info, it.cardName, it.cardNumber)) }
        val bankCardPopup = BankCardPopup(activity)
        bankCardPopup.setItems(bankList)
        bankCardPopup.setListener(object : BankCardPopup.BankSelectListener {
            override fun onItemSelected(position: Int) {
                bindBankCard(userBankList[position])
            }
        })
        bankCardPopup.showAsDropDown(mAiv_withdraw_bank)
    }

    override fun showWithdrawInfo(data: InilWithdrawLegalResp) {
        // Code fields are shown by the same flags that updateConfirmState checks, so a hidden
        // field never blocks the button.
        mAiv_google_authcode.visibility = if (presenter?.isGoogleCodeRequired()!!) View.VISIBLE else View.GONE
        mAiv_phone_authcode.visibility = if (presenter?.isPhoneCodeRequired()!!) View.VISIBLE else View.GONE
        // The SMS/voice switch row appears only when a phone code is required.
        setCodeButtonEnabled(presenter?.isPhoneCodeRequired()!!)
    }

    /**
     * Puts the minimum amount into the amount field's hint and the maximum withdrawable balance
     * into the prompt above it.
     */
    override fun showLimitInfo(data: InilWithdrawLegalResp) {
        // The minimum uses formatPlain(2) and the balance uses grouped 2-decimal formatting.
        val withdrawAmountStr = data.singleMin.formatPlain(2)
        val minWithdrawHint = activity.getString(R.string.min_withdraw_money, withdrawAmountStr)
        mAiv_withdraw_money.setItemHint(minWithdrawHint)
        mTv_prompt.text = activity.getString(R.string.withdraw_amount, data.maxWithdrawBalance.formatGroupedWithMode(2))
    }

    /**
     * 显示已选银行卡
     */
    override fun showBankCard(bankCardInfo: BankCardInfo) {
        // Replaces the add-card row with the selected-card row, then rechecks the button because a
        // card now counts as selected.
        mLl_add_bank.visibility = View.GONE
        mLl_select_bank.visibility = View.VISIBLE
        bindBankCard(bankCardInfo)
        updateConfirmState()
    }

    /**
     * Stores the choice in the presenter first, so the fee calculation run by checkThenRun and the
     * confirm check see the new card.
     */
    private fun bindBankCard(info: BankCardInfo) {
        presenter?.selectBankCard(info)
        mTv_bank_address.text = activity.getString(R.string.user_bank_info, info.cardName, info.cardNumber)
        checkThenRun()
    }

    /**
     * The default empty callback lets callers only refresh the fee. When fees are hidden the
     * callback runs at once and no fee is calculated.
     */
    private fun checkThenRun(callback: () -> Unit = {}) {
        if (!isWithdrawLegalVisible()) {
            callback()
        } else {
            val number = mAiv_withdraw_money.getNumber()
            // The callback goes to the presenter, which decides whether and when to call it.
            presenter?.calculateFee(number, callback)
        }
    }

    /**
     * Only swaps the rows back; the presenter's selected card is not touched here.
     */
    override fun showNoBankCard() {
        mLl_add_bank.visibility = View.VISIBLE
        mLl_select_bank.visibility = View.GONE
    }

    override fun showFee(fee: Double, telegramFee: Double) {
        val formattedFee = fee.formatFixedZeros(2)
        // Only the first fee value is shown, formatted to 2 decimals.
        mTv_withdraw_lines.text = activity.getString(R.string.withdraw_legal_fee, formattedFee)
    }

    /**
     * 提升额度入口显示切换
     */
    override fun setGoogleVerifyRequired(visible: Boolean) {
        // Despite the method name, this shows or hides the limit-raise entry that opens KYC.
        mTv_ascending_line.visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun showWithdrawConfirm(req: AssetLegalWithdrawReq, data: AssetDetail) {
        // Hands the request and the detail data to the order-confirm screen, marked with the
        // withdraw-confirm status so that screen knows which flow it is showing.
        ORouter.create(activity)
                .put("status", RechargeOrdersConfirmActivity.WITHDRAW_ORDER_CONFIRM)
                .putObject("withdraw_confirm_req", req)
                .putObject("confirm_data", data)
                .nav("recharge_withdrawal_orders_confirm")
    }
}
