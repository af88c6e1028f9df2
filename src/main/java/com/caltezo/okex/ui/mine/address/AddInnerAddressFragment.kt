/*
 * Builds a form for adding an inner withdrawal address for one currency and posts it with
 * addWithdrawAddress. The host must set currencyId, coinName, coinHint and withdrawTargetResp
 * before initViews runs, because initViews reads them once to fill the coin row and to pick Google
 * or SMS verification. The network choice comes back from NetAddressSelectActivity through
 * onActivityResult into selectedTarget. Every text or item change goes through refreshSubmitState,
 * which enables the commit button only when every visible field passes. The confirm button shows
 * or hides a password and email-code section, and the SMS and email send buttons request codes and
 * run countdowns.
 */
package com.caltezo.okex.ui.mine.address

import android.app.Activity
import android.content.Intent
import android.databinding.DataBindingUtil
import android.databinding.Observable
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.caltezo.biz.bean.common.AssetBean
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.common.WsSessionManager
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.showLongToastRes
import com.caltezo.core.ktx.showToastRes
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.widget.SecretCodeView
import com.caltezo.okex.R
import com.caltezo.okex.databinding.WithdrawBinding4
import com.caltezo.okex.ui.mine.asset.withdraw.viewmodel.ViewStyleViewModel

/**
 * Acts as the click listener for its own four buttons; the switch row and the selector link use
 * separate anonymous listeners.
 */
class AddInnerAddressFragment : LazyFragment(), View.OnClickListener {

    val mLlSmsCode: LinearLayout by bindView(R.id.ll_sms_code)
    val mEtAuthcode: EditText by bindView(R.id.et_authcode)
    val mViewSendAuthcode: SecretCodeView by bindView(R.id.view_send_authcode)
    val mLineEail: View by bindView(R.id.line_email)
    val mLlGoogleCode: LinearLayout by bindView(R.id.ll_google_code)
    val mGoogleCode: EditText by bindView(R.id.withdrawal_google)
    val mTvConfirm: TextView by bindView(R.id.tv_confirm)
    val mBtnConfirm: Button by bindView(R.id.btn_confirm)
    val mTradePwd: EditText by bindView(R.id.withdrawal_password)
    val mBtnOk: Button by bindView(R.id.btn_commit)
    val mPwdLine: View by bindView(R.id.pwd_line)
    val mLlPwd: LinearLayout by bindView(R.id.ll_pwd)

    /**
     * Read only by updateGoogleVisibility; while it is null, the Google and SMS rows keep the
     * visibility set in the layout.
     */
    var withdrawTargetResp: AssetBean.WithdrawTargetResp? = null

    /**
     * Created in initViews from the inflated view; later accesses use ?., so calls made before
     * initViews skip the item updates.
     */
    private var binding: WithdrawBinding4? = null
    /**
     * Set only in onActivityResult from the selector's parcel; while it is null,
     * refreshSubmitState keeps the commit button disabled, which guards the !! reads in
     * submitWithdrawAddress.
     */
    private var selectedTarget: AssetBean.WithdrawTarget? = null
    /**
     * Passed to the network selector under "id" and sent with every request here, so it must be
     * set before the user can interact.
     */
    var currencyId = 0

    /**
     * coinName and coinHint are joined into the coin row's subtitle once in initViews; later
     * changes are not shown.
     */
    var coinName = ""
    var coinHint = ""

    // 0: SMS code, 1: voice code
    private var verifyMode = 0

    val mLlMsgPhoneSwitch: LinearLayout by bindView(R.id.ll_msg_phone_switch)
    val mTvMsgPhoneSwitch: TextView by bindView(R.id.tv_msg_phone_switch)
    val mLineGoogle: View by bindView(R.id.line_google)
    val mTvAuthcode: TextView by bindView(R.id.tv_auth_code)
    val mLlEmailCode: LinearLayout by bindView(R.id.ll_email_code)
    val mEtEmail: EditText by bindView(R.id.et_email)
    val mViewSendEmail: SecretCodeView by bindView(R.id.view_send_email)

    /**
     * Both lazy hooks are no-ops; all setup happens in initViews.
     */
    override fun onLazyLoad() {}
    override fun onLazyUnload() {}

    override fun getLayoutId(): Int {
        return R.layout.fragment_add_inner_address
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        binding = WithdrawBinding4.bind(view)
        binding?.emailItem = ViewStyleViewModel()

        binding?.emailItem?.titleText = resources.getString(R.string.withdraw_coin_type)
        // For coinName "BTC" and coinHint "fee", the builder holds "BTC  fee", start is 5 and the
        // span colours indices 5 to 8, so only the hint is drawn in hint_color.
        val sb = SpannableStringBuilder(coinName)
        sb.append("  ")
        val start = sb.length
        sb.append(coinHint)
        sb.setSpan(ForegroundColorSpan(resources.getColor(R.color.hint_color)), start, sb.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        binding?.emailItem?.subtitleText = sb
        binding?.emailItem?.promptDrawable = null

        // smsItem's subtitle later becomes req.title and tagItem's becomes req.address;
        // googleItem's subtitle is filled with the chosen target's name in onActivityResult.
        binding?.smsItem = ViewStyleViewModel()
        binding?.smsItem?.titleText = resources.getString(R.string.memo_need)
        binding?.smsItem?.buttonText = resources.getString(R.string.memo_need_hint)
        binding?.smsItem?.promptDrawable = null

        binding?.googleItem = ViewStyleViewModel()
        binding?.googleItem?.titleText = resources.getString(R.string.net_choice)
        binding?.googleItem?.buttonText = resources.getString(R.string.net_choice_hint)
        binding?.googleItem?.promptDrawable = resources.getDrawable(R.drawable.icon_forward)
        binding?.googleItem?.background = resources.getDrawable(R.drawable.underline_padding_start_16dp_white_bg)

        binding?.tagItem = ViewStyleViewModel()
        binding?.tagItem?.titleText = resources.getString(R.string.inner_account)
        binding?.tagItem?.buttonText = resources.getString(R.string.inner_account_hint)
        binding?.tagItem?.promptDrawable = null
        binding?.tagItem?.background = resources.getDrawable(R.drawable.underline_padding_start_16dp_white_bg)

        // These four views share one listener and are told apart by id in onClick.
        mBtnConfirm.setOnClickListener(this)
        mBtnOk.setOnClickListener(this)
        mViewSendAuthcode.setOnClickListener(this)
        mViewSendEmail.setOnClickListener(this)

        // showSendResult is the only place that makes this row visible, when an SMS countdown
        // finishes.
        mLlMsgPhoneSwitch.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                switchVerifyMode()
            }
        })

        // The selector gets currencyId under "id". Its result comes back through onActivityResult
        // with NetAddressSelectActivity.resultCode.
        binding?.addressInclude?.subtitleText?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(activity, NetAddressSelectActivity::class.java)
                intent.putExtra("id", currencyId)
                startActivityForResult(intent, NetAddressSelectActivity.resultCode)
            }
        })

        // 52 is the binding id of the item's input text
        binding?.smsItem?.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            // All three items register the same check, so an edit in any of them recomputes the
            // commit state.
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                if (propertyId == 52) {
                    refreshSubmitState()
                }
            }
        })

        binding?.googleItem?.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                if (propertyId == 52) {
                    refreshSubmitState()
                }
            }
        })

        binding?.tagItem?.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                if (propertyId == 52) {
                    refreshSubmitState()
                }
            }
        })
        // One shared watcher serves all five inputs; the property is initialised at construction,
        // before initViews runs, so it is set here.
        binding?.googleCodeInclude?.inputEdit?.addTextChangedListener(textWatcher)
        mEtAuthcode.addTextChangedListener(textWatcher)
        mGoogleCode.addTextChangedListener(textWatcher)
        mTradePwd.addTextChangedListener(textWatcher)
        mEtEmail.addTextChangedListener(textWatcher)

        // Runs last so the Google or SMS row is settled before any state check reads its
        // visibility.
        updateGoogleVisibility()
    }

    /**
     * Shows exactly one of the Google code row and the SMS code row, and that choice also decides
     * which code submitWithdrawAddress sends.
     */
    private fun updateGoogleVisibility() {
        withdrawTargetResp?.let {
            if (it.googleVerification) {
                mLlGoogleCode.visibility = View.VISIBLE
                mLineGoogle.visibility = View.VISIBLE
                mLlSmsCode.visibility = View.GONE
            } else {
                mLlGoogleCode.visibility = View.GONE
                mLineGoogle.visibility = View.GONE
                mLlSmsCode.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Acts only while the send button is enabled, so the mode cannot flip while sendSmsCode has
     * disabled it for a pending request; each branch swaps the four texts, and the new verifyMode
     * goes out with the next sendMsg4Withdraw call.
     */
    private fun switchVerifyMode() {
        if (mViewSendAuthcode.isEnabled) {
            if (verifyMode == 0) {
                verifyMode = 1
                mTvMsgPhoneSwitch.setText(R.string.sms_switch_to_sms_verification)
                mViewSendAuthcode.setText(R.string.sms_voice_verification)
                mTvAuthcode.setText(R.string.sms_voice_verification_code)
                mEtAuthcode.setHint(R.string.sms_please_enter_voice_verification_code)
            } else {
                verifyMode = 0
                mTvMsgPhoneSwitch.setText(R.string.sms_switch_to_voice_verification)
                mViewSendAuthcode.setText(R.string.send_authcode)
                mTvAuthcode.setText(R.string.Account_authcode)
                mEtAuthcode.setHint(R.string.msg_code_hint)
            }
        }
    }

    /**
     * Checks in order and stops at the first failure, leaving the button disabled: first a chosen
     * target, then non-empty subtitles on the three items, then each visible section in turn,
     * which needs a code of at least six characters or a non-empty password. For example, with the
     * email row visible and "12345" typed, the email check fails and the button stays off even if
     * every other field is filled. Hidden rows add no requirement.
     */
    fun refreshSubmitState() {
        if (selectedTarget == null) {
            mBtnOk.isEnabled = false
            return
        }

        binding?.smsItem?.let {
            if (it.subtitleText.isNullOrEmpty()) {
                mBtnOk.isEnabled = false
                return
            }
        }
        binding?.tagItem?.let {
            if (it.subtitleText.isNullOrEmpty()) {
                mBtnOk.isEnabled = false
                return
            }
        }
        binding?.googleItem?.let {
            if (it.subtitleText.isNullOrEmpty()) {
                mBtnOk.isEnabled = false
                return
            }
        }

        if (mLlEmailCode.visibility == View.VISIBLE) {
            if (mEtEmail.text.length < 6) {
                mBtnOk.isEnabled = false
                return
            }
        }

        if (mLlSmsCode.visibility == View.VISIBLE) {
            if (mEtAuthcode.text.length < 6) {
                mBtnOk.isEnabled = false
                return
            }
        }

        if (mLlGoogleCode.visibility == View.VISIBLE) {
            if (mGoogleCode.text.length < 6) {
                mBtnOk.isEnabled = false
                return
            }
        }

        if (mLlPwd.visibility == View.VISIBLE) {
            if (TextUtils.isEmpty(mTradePwd.text)) {
                mBtnOk.isEnabled = false
                return
            }
        }

        mBtnOk.isEnabled = true
    }

    /**
     * afterTextChanged is the only hook used; the other two callbacks are required by the
     * interface and left empty.
     */
    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable) {
            refreshSubmitState()
        }
    }

    /**
     * Flips btn_confirm's selected flag and shows or hides the password and email-code rows
     * together; the refresh is needed because those rows add or drop requirements in
     * refreshSubmitState.
     */
    private fun toggleAuthSection() {
        mBtnConfirm.isSelected = !mBtnConfirm.isSelected
        if (mBtnConfirm.isSelected) {
            mLlPwd.visibility = View.VISIBLE
            mPwdLine.visibility = View.VISIBLE
            mLlEmailCode.visibility = View.VISIBLE
            mLineEail.visibility = View.VISIBLE
        } else {
            mLlPwd.visibility = View.GONE
            mPwdLine.visibility = View.GONE
            mLlEmailCode.visibility = View.GONE
            mLineEail.visibility = View.GONE
        }
        refreshSubmitState()
    }

    /**
     * A null view or an unmatched id falls through every branch and does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_confirm -> {
                toggleAuthSection()
            }
            R.id.btn_commit -> {
                submitWithdrawAddress()
            }
            R.id.view_send_authcode -> {
                sendSmsCode()
            }
            R.id.view_send_email -> {
                sendEmailCode()
            }
        }
    }

    /**
     * The !! reads rely on refreshSubmitState having enabled mBtnOk only after a target was
     * chosen.
     */
    protected fun submitWithdrawAddress() {
        val req = AssetBean.WithdrawAddressReq()
        req.currencyId = currencyId
        req.targetType = selectedTarget!!.targetType
        req.title = binding?.smsItem?.subtitleText?.toString()
        // The request carries authFlag 1 and tradePwd only while the password section is toggled
        // on; otherwise it carries 0 and no password.
        req.authFlag = if (mBtnConfirm.isSelected) 1 else 0
        if (mBtnConfirm.isSelected) {
            req.tradePwd = mTradePwd.text.toString()
        }
        req.address = binding?.tagItem?.subtitleText?.toString()

        if (selectedTarget!!.targetType != -1) {
            binding?.tagItem?.subtitleText?.let {
                req.loginType = if (it.toString().contains("@")) 1 else 0
            }
        }
        // Each code is attached only when its row is visible, matching the rows refreshSubmitState
        // checked.
        if (mLlSmsCode.visibility == View.VISIBLE) {
            req.phoneCode = mEtAuthcode.text.toString()
        }
        if (mLlGoogleCode.visibility == View.VISIBLE) {
            req.totpCode = mGoogleCode.text.toString()
        }
        if (mLlEmailCode.visibility == View.VISIBLE) {
            req.emailCode = mEtEmail.text.toString()
        }

        WsSessionManager.createService(ApiService::class.java)
                .addWithdrawAddress(req)
                .subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<Void>>(this@AddInnerAddressFragment, true) {
                    // Any non-zero code shows the server message and keeps the form open; code
                    // 4015 also resets the SMS countdown and 4081 resets the email one.
                    override fun onResponse(resp: BaseResp<Void>): Boolean {
                        if (resp.code != 0) {
                            resp.msg.showToastText()
                            if (resp.code == 4015) {
                                mViewSendAuthcode.resetCountdown()
                            }
                            if (resp.code == 4081) {
                                mViewSendEmail.resetCountdown()
                            }
                            return true
                        }
                        // On code 0 the host activity gets RESULT_OK before finishing, so its
                        // opener can tell a successful add from a back press, which yields
                        // RESULT_CANCELED.
                        R.string.otc_add_success.showToastRes()
                        activity.setResult(Activity.RESULT_OK)
                        activity.finish()
                        return false
                    }

                    // A transport failure shows a generic long toast, then defers to the base
                    // callback's own handling.
                    override fun onFail(exception: HttpException?): Boolean {
                        R.string.err_common.showLongToastRes()
                        return super.onFail(exception)
                    }
                })
    }

    // 发短信验证码
    fun sendSmsCode() {
        // Disabled before the request so repeated taps cannot send twice; both failure paths
        // re-enable it, and success hands over to the countdown in showSendResult.
        mViewSendAuthcode.isEnabled = false
        WsSessionManager.createService(ApiService::class.java)
                .sendMsg4Withdraw(currencyId, 0, verifyMode)
                .subscribe(object : HttpCallback<BaseResp<Void>>(this, true) {
                    override fun onResponse(t: BaseResp<Void>): Boolean {
                        if (t.code == 0) {
                            showSendResult(t.code, t.msg)
                        } else {
                            mViewSendAuthcode.isEnabled = true
                            t.msg.showToastText()
                        }
                        return true
                    }

                    override fun onFail(ex: HttpException): Boolean {
                        mViewSendAuthcode.isEnabled = true
                        R.string.err_common.showLongToastRes()
                        return false
                    }
                })
    }

    // 发送验证码结果
    private fun showSendResult(code: Int, msg: String) {
        // On code 0 the toast joins send_to_tail and the current account's toastPhone, and the
        // countdown's finish listener reveals the voice or SMS switch row.
        if (code == 0) {
            val sendTo = getString(R.string.send_to_tail)
            val account = AccountManager.getInstance().currentAccount
            (sendTo + " " + account.toastPhone).showToastText()
            mViewSendAuthcode.startCountdown(object : SecretCodeView.OnFinishListener{
                override fun onFinish() {
                    mLlMsgPhoneSwitch.visibility = View.VISIBLE
                }
            })
        } else {
            mViewSendAuthcode.resetCountdown()
            msg.showToastText()
        }
    }

    /**
     * Follows the same pattern as sendSmsCode without a mode argument: the button is disabled
     * first, a rejection shows the message and resets the countdown, and a transport failure
     * re-enables the button.
     */
    private fun sendEmailCode() {
        mViewSendEmail.isEnabled = false
        WsSessionManager.createService(ApiService::class.java)
                .sendEailCode4Withdraw(currencyId, 0)
                .subscribe(object : HttpCallback<BaseResp<Void>>(this, true) {
                    override fun onResponse(t: BaseResp<Void>): Boolean {
                        if (t.code == 0) {
                            val sendTo = getString(R.string.send_to)
                            val account = AccountManager.getInstance().currentAccount
                            (sendTo + " " + account.toastEmail).showToastText()
                            // Started without a listener, so nothing else changes when this
                            // countdown ends.
                            mViewSendEmail.startCountdown()
                        } else {
                            t.msg.showToastText()
                            mViewSendEmail.resetCountdown()
                        }
                        return true
                    }

                    override fun onFail(ex: HttpException): Boolean {
                        mViewSendEmail.isEnabled = true
                        R.string.err_common.showLongToastRes()
                        return false
                    }
                })
    }

    /**
     * Cancelled results and missing data are ignored and keep any earlier target. A parcel under
     * resultExtraKey replaces selectedTarget and shows its name in the network row, while a null
     * parcel also leaves the old choice.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK || data == null) {
            return
        }
        when (requestCode) {
            NetAddressSelectActivity.resultCode -> {
                val target = data.getParcelableExtra<AssetBean.WithdrawTarget>(NetAddressSelectActivity.resultExtraKey)
                target?.let {
                    selectedTarget = it
                    binding?.googleItem?.subtitleText = it.name
                }
            }
        }
    }
}
