/*
 * Shows a pending withdrawal as a non-cancelable bottom sheet and collects the trade password, an
 * email code and a second code before submitting it. The second code is a Google authenticator
 * code when googleVerification is true, otherwise an SMS or voice code. newInstance packs the
 * request, the flag and the coin name into the arguments, and onViewCreated reads them back, binds
 * the layout, builds one ViewStyleViewModel per row and wires the listeners. Property callbacks on
 * the input rows call updateButtonState to gate the withdraw button. submitWithdraw copies the
 * entered codes into the shared withdrawReq, posts it, and on success routes to the result screen
 * and notifies callback.
 */
package com.caltezo.okex.ui.mine.asset.withdraw

import android.content.Context
import android.databinding.DataBindingUtil
import android.databinding.Observable
import android.os.Bundle
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import com.caltezo.biz.bean.common.AssetBean
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.common.WsSessionManager
import com.caltezo.core.base.OKBottomSheetDialogFragment
import com.caltezo.core.ktx.showLongToastRes
import com.caltezo.core.ktx.showLongToastText
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.widget.SecretCodeView
import com.caltezo.okex.R
import com.caltezo.okex.databinding.WithdrawFragmentBinding
import com.caltezo.okex.ui.mine.asset.withdraw.viewmodel.ViewStyleViewModel
import com.caltezo.orouter.ORouter
import com.caltezo.rxutils.SubHelper

class WithDrawConfirmDialog : OKBottomSheetDialogFragment() {

    /**
     * Stays null until onViewCreated binds the view, and stays null for good if no "req" argument
     * was present. submitWithdraw and toggleVoiceVerification dereference it with !!, so they may
     * run only after binding.
     */
    var binding: WithdrawFragmentBinding? = null
        private set
    /**
     * The request read from the "req" argument. This dialog mutates it in place: authFlag is set
     * during setup and by the switch, and the codes are copied into it in submitWithdraw.
     */
    var withdrawReq: AssetBean.WithdrawAddressSubmitReq? = null
        private set
    /**
     * Picks the active second-factor row. When true, addressItem (Google code) is enabled and
     * feeItem is disabled; when false, the reverse. It also picks which field updateButtonState
     * and submitWithdraw read.
     */
    private var googleVerification = false
    /**
     * 0 selects SMS and 1 selects voice. It is passed as the third argument of sendMsg4Withdraw
     * and flipped only by toggleVoiceVerification.
     */
    private var voiceMode = 0
    /**
     * Set through setCallback. Both the result-screen navigation and onSubmitted run only when it
     * is non-null, although dismiss() runs either way.
     */
    var callback: WithdrawCallback? = null
        private set
    /**
     * Appended directly to amount and fee with no separator, so "1.5" with "BTC" shows as
     * "1.5BTC".
     */
    var coinName = ""
        private set

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Set before super so that back presses and outside touches cannot dismiss the sheet while
        // a withdrawal is in progress.
        isCancelable = false;
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The inflated view is bound later in onViewCreated with DataBindingUtil.bind, not
        // inflated through the binding class here.
        return inflater.inflate(R.layout.dialog_withdraw_confirm, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // arguments!! throws if the fragment was created without the bundle that newInstance
        // builds; the keys here must match the ones used there.
        withdrawReq = arguments!!.getParcelable("req")
        googleVerification = arguments!!.getBoolean("googleVerification")
        coinName = arguments!!.getString("coinName")
        // All binding and listener setup sits inside this block, so a missing request leaves the
        // view unbound and inert.
        withdrawReq?.let { withDrawReq ->
            binding = DataBindingUtil.bind(view)

            // A non-empty tag is joined to the address with a colon: address "abc" and tag "42"
            // display as "abc:42".
            if (withDrawReq.tag.isNullOrEmpty()){
                binding?.run {
                    tvAddress?.setText(withDrawReq.address)
                }
            } else {
                binding?.run {
                    tvAddress?.setText("${withDrawReq.address}:${withDrawReq.tag}")
                }
            }

            binding?.switchItem = ViewStyleViewModel()
            // Read-only summary rows share a fixed height taken from a dimen resource, and have
            // their background and prompt icon cleared.
            binding?.switchItem?.apply {
                titleText = resources.getString(R.string.withdraw_coin_type)
                subtitleText = coinName
                height = resources.getDimensionPixelOffset(R.dimen
                        .pattern_lock_dot_selected_size)
                background = null
                promptDrawable = null
            }


            binding?.memoItem = ViewStyleViewModel()
            binding?.memoItem?.apply {
                titleText = resources.getString(R.string.coin_amount)
                subtitleText = withdrawReq?.amount + coinName
                height = resources.getDimensionPixelOffset(R.dimen
                        .pattern_lock_dot_selected_size)
                background = null
                promptDrawable = null
            }


            binding?.amountItem = ViewStyleViewModel()
            binding?.amountItem?.titleText = resources.getString(R.string.coin_net_fee)
            withdrawReq?.fee?.let {
                // fee must parse as a number. Any value equal to zero, such as "0" or "0.00",
                // shows the free label; otherwise the raw fee string is followed by the coin name.
                if(it.toDouble() == 0.0){
                    binding?.amountItem?.subtitleText = resources.getString(R.string.net_fee_free)
                }else{
                    binding?.amountItem?.subtitleText = withdrawReq?.fee + coinName
                }

            }
            withdrawReq?.let {
                binding?.run {
                    btnMemo?.setText(it.title)
                }

            }
            binding?.amountItem?.background = null
            binding?.amountItem?.promptDrawable = null
            binding?.amountItem?.height = resources.getDimensionPixelOffset(R.dimen
                    .pattern_lock_dot_selected_size)

            // Trade password row. The input is masked both by the password input type and by
            // PasswordTransformationMethod, and is kept to a single line.
            binding?.hintItem = ViewStyleViewModel()
            binding?.hintItem?.run {
                buttonText = resources.getString(R.string.asset_pwd_hint)
                background = resources.getDrawable(R.drawable
                        .underline_padding_start_16dp_white_bg)
                titleText = resources.getString(R.string.asset_pwd)
            }
            binding?.hintRow?.inputEdit?.setSingleLine(true)
            binding?.hintRow?.inputEdit?.setInputType(InputType.TYPE_CLASS_TEXT or InputType
                    .TYPE_TEXT_VARIATION_PASSWORD);
            binding?.hintRow?.inputEdit?.setTransformationMethod(PasswordTransformationMethod.getInstance())
            binding?.hintItem?.promptDrawable = null

            binding?.bottomItem = ViewStyleViewModel()
            // Code fields use a numeric keypad. feeRow's send button requests the email code (see
            // below), while bottomRow's requests the phone code.
            binding?.bottomRow?.etCode?.inputType = InputType.TYPE_CLASS_NUMBER
            binding?.bottomItem?.titleText = resources.getString(R.string.email_verify)
            binding?.bottomItem?.warningText = resources.getString(R.string.email_verify_hint)

            binding?.feeRow?.etCode?.inputType = InputType.TYPE_CLASS_NUMBER
            binding?.bottomItem?.background = resources.getDrawable(R.drawable
                    .underline_padding_start_16dp_white_bg)

            binding?.feeItem = ViewStyleViewModel()

            binding?.addressItem = ViewStyleViewModel()
            // Only the row for the chosen second factor is enabled. The Google row's edit field
            // gets a phone-style keypad.
            if (googleVerification) {
                binding?.addressItem?.promptDrawable = null
                binding?.addressItem?.isEnabled = true
                binding?.feeItem?.isEnabled = false
                binding?.addressItem?.titleText = resources.getString(R.string.withdraw_google_verify)
                binding?.addressItem?.buttonText = resources.getString(R.string.withdraw_google_verify_hint)
                binding?.switchRow?.inputEdit?.setInputType(InputType.TYPE_CLASS_PHONE)
            } else {
                binding?.addressItem?.isEnabled = false
                binding?.feeItem?.isEnabled = true

                binding?.feeItem?.titleText = resources.getString(R.string.sms_verify)
                binding?.feeItem?.warningText = resources.getString(R.string.sms_verify_hint)

                binding?.bottomRow?.etCode?.setInputType(InputType.TYPE_CLASS_NUMBER)

                // The SMS/voice toggle and the phone-code send button are wired only in the
                // non-Google mode.
                binding?.bottomRow?.llMsgPhoneSwitch?.setOnClickListener(object : View
                .OnClickListener{
                    override fun onClick(v: View?) {
                        toggleVoiceVerification()
                    }

                })
                binding?.bottomRow?.secretCodeView?.setOnClickListener(object : View
                .OnClickListener {
                    override fun onClick(v: View?) {
                        sendSecretCode()
                    }

                })
            }
            // With authFlag 1, every code row is disabled, the bottom hint and the switch row are
            // hidden, and the button is enabled at once. submitWithdraw then skips copying codes,
            // because hintItem is disabled.
            if (withDrawReq.authFlag == 1) {
                binding?.feeItem?.isEnabled = false
                binding?.addressItem?.isEnabled = false
                binding?.hintItem?.isEnabled = false
                binding?.bottomItem?.isEnabled = false
                binding?.tvBottom?.visibility = View.GONE
                binding?.llSwitch?.visibility = View.GONE
                binding?.btnWithdraw?.isEnabled = true
                withDrawReq.authFlag = 1
            } else {
                binding?.hintItem?.isEnabled = true
                binding?.bottomItem?.isEnabled = true
                binding?.tvBottom?.visibility = View.VISIBLE
                binding?.llSwitch?.visibility = View.VISIBLE
                if (googleVerification) {
                    binding?.addressItem?.isEnabled = true
                    binding?.feeItem?.isEnabled = false
                } else {
                    binding?.addressItem?.isEnabled = false
                    binding?.feeItem?.isEnabled = true
                }
                withDrawReq.authFlag = 0
                binding?.btnWithdraw?.isEnabled = false
            }

            binding?.switchCompat?.setOnCheckedChangeListener(object : CompoundButton
            .OnCheckedChangeListener {
                override fun onCheckedChanged(view: CompoundButton, isChecked: Boolean) {
                    // The switch changes only the flag sent with the request. Which codes are
                    // copied in submitWithdraw depends on hintItem.isEnabled, which is set above.
                    withdrawReq?.authFlag = if (isChecked) 1 else 0
                }

            })
            // The email-code button is wired in both verification modes.
            binding?.feeRow?.secretCodeView?.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    sendEmailCode()
                }

            })
            binding?.btnWithdraw?.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    submitWithdraw()
                }

            })

            // 52 and 40 are the generated data-binding ids of the watched input texts
            binding?.hintItem?.addOnPropertyChangedCallback(object : Observable
            .OnPropertyChangedCallback() {
                override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                    if (propertyId == 52) {
                        updateButtonState()
                    }
                }

            })
            // updateButtonState reads subtitleText from the rows watched for id 52 (hintItem,
            // addressItem) and actionText from the rows watched for id 40 (bottomItem, feeItem).
            binding?.bottomItem?.addOnPropertyChangedCallback(object : Observable
            .OnPropertyChangedCallback() {
                override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                    if (propertyId == 40) {
                        updateButtonState()
                    }
                }

            })
            binding?.addressItem?.addOnPropertyChangedCallback(object : Observable
            .OnPropertyChangedCallback() {
                override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                    if (propertyId == 52) {
                        updateButtonState()
                    }
                }

            })
            binding?.feeItem?.addOnPropertyChangedCallback(object : Observable
            .OnPropertyChangedCallback() {
                override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                    if (propertyId == 40) {
                        updateButtonState()
                    }
                }

            })
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // The HttpCallbacks below are constructed with this dialog as their first argument, and
        // this call is keyed on the same object.
        SubHelper.unsub(this)
    }

    /**
     * Codes are copied only while hintItem is enabled. That gives the password from hintItem's
     * subtitleText, the email code from bottomItem's actionText, and then either totpCode from
     * addressItem or phoneCode from feeItem.
     */
    fun submitWithdraw() {
        withdrawReq?.let { request ->
            if (binding!!.hintItem!!.isEnabled){
                request.tradePwd = binding?.hintItem?.subtitleText?.toString()
                request.emailCode = binding?.bottomItem?.actionText?.toString()
                if (googleVerification){
                    request.totpCode = binding?.addressItem?.subtitleText?.toString()
                } else {
                    request.phoneCode = binding?.feeItem?.actionText?.toString()
                }
            }
        }
        // Disabled before the request so repeated taps cannot post twice. Every response path and
        // onFail turn it back on.
        binding?.btnWithdraw?.isEnabled = false

        WsSessionManager.createService(ApiService::class.java).doSubmitWithDraw(withdrawReq)
                .subscribe(object : HttpCallback<BaseResp<AssetBean.WithdrawAddressSubmitRes>>
                (this@WithDrawConfirmDialog, true) {
                    override fun onResponse(t: BaseResp<AssetBean.WithdrawAddressSubmitRes>):
                            Boolean {
                        // A succeeded response whose data is invalid matches neither branch:
                        // nothing is shown, the dialog stays open and the button is re-enabled.
                        if (t.isSucceed() && t.isDataValid()) {
                            withdrawReq?.let { req ->
                                callback?.let { resultCallback ->
                                    val state: Int = ResultActivity.successStatus
                                    // Routes to "withdrawal_result" with the success state, the
                                    // currency id and the coin name before telling the caller the
                                    // request was submitted.
                                    ORouter.create(activity as Context)
                                            .put("state", state)
                                            .put("currency", req.currencyId)
                                            .put("currencyName", coinName)
                                            .nav("withdrawal_result")
                                    resultCallback.onSubmitted(req)
                                }
                            }
                            dismiss()
                        }else if(!t.isSucceed()){
                            // For these response codes the matching send button's countdown is
                            // reset: 4015 resets the phone-code button and 4081 resets the
                            // email-code button, so a new code can be requested at once.
                            if (t.code == 4015) {
                                binding?.bottomRow?.secretCodeView?.resetCountdown()
                            }
                            if (t.code == 4081) {
                                binding?.feeRow?.secretCodeView?.resetCountdown()
                            }
                            t.msg.showLongToastText()
                        }
                        binding?.btnWithdraw?.isEnabled = true
                        return true
                    }

                    // Only a generic error toast is shown here. The response-code checks above do
                    // not apply, so no countdown is reset.
                    override fun onFail(exception: HttpException): Boolean {
                        R.string.err_common.showLongToastRes()
                        binding?.btnWithdraw?.isEnabled = true
                        return false
                    }

                })
    }

    private fun sendEmailCode(){
        // Disabled while the request is pending. Response code 0 starts the countdown; any other
        // code, or a failure, resets it.
        binding?.feeRow?.secretCodeView?.isEnabled = false
        withdrawReq?.let {
            var apiService =
                    WsSessionManager.createService(ApiService::class.java)
            apiService.sendEailCode4Withdraw(it.currencyId, 1)
                    .subscribe(object : HttpCallback<BaseResp<Void>>(this@WithDrawConfirmDialog, "3"){

                        override fun onResponse(t: BaseResp<Void>): Boolean {
                            if (t.code == 0) {
                                (getString(R.string.send_to) + " " +
                                        AccountManager.getInstance().currentAccount.toastEmail).showToastText()
                                binding?.feeRow?.secretCodeView?.startCountdown()
                            }else {
                                t.msg.showToastText()
                                binding?.feeRow?.secretCodeView?.resetCountdown()
                            }
                            return true
                        }

                        override fun onFail(exception: HttpException): Boolean {
                            R.string.err_common.showLongToastRes()
                            binding?.feeRow?.secretCodeView?.resetCountdown()
                            return false
                        }

                    })
        }
    }

    private fun sendSecretCode() {
        // Sends the phone code over the channel chosen by voiceMode. The send button is disabled
        // until the server answers; on any error it is re-enabled and its countdown reset.
        binding?.bottomRow?.secretCodeView?.isEnabled = false
        withdrawReq?.let {
                    var service = WsSessionManager.createService(ApiService::class.java)
                    service.sendMsg4Withdraw(it.currencyId, 1, voiceMode)
                            .subscribe(object : HttpCallback<BaseResp<Void>>(this@WithDrawConfirmDialog, "2") {

                                override fun onResponse(t: BaseResp<Void>): Boolean {
                                    if (t.code == 0) {
                                        (getString(R.string.send_to_tail) + " " +
                                                AccountManager.getInstance().currentAccount.toastPhone).showToastText()
                                        // When the countdown finishes, the SMS/voice switch is
                                        // made visible so the user can change channel before
                                        // requesting again.
                                        binding?.bottomRow?.secretCodeView?.startCountdown(object : SecretCodeView.OnFinishListener {

                                            override fun onFinish() {
                                                binding?.bottomRow?.llMsgPhoneSwitch?.visibility = View.VISIBLE
                                            }
                                        })
                                    } else {
                                        t.msg.showToastText()
                                        binding?.bottomRow?.secretCodeView?.isEnabled = true
                                        binding?.bottomRow?.secretCodeView?.resetCountdown()
                                    }
                                    return true
                                }

                                override fun onFail(exception: HttpException): Boolean {
                                    R.string.err_common.showLongToastRes()
                                    binding?.bottomRow?.secretCodeView?.isEnabled = true
                                    binding?.bottomRow?.secretCodeView?.resetCountdown()
                                    return false
                                }
                            })
                }
    }

    /**
     * 语音短信验证切换
     */
    private fun toggleVoiceVerification() {
        // The mode can change only while the send button is enabled, so a pending request keeps
        // its channel. The !! throws if the view is not bound or the row is missing.
        if (binding?.bottomRow?.secretCodeView?.isEnabled!!) {
            if (voiceMode == 0) {
                voiceMode = 1
                binding?.bottomRow?.tvMsgPhoneSwitch?.setText(getString(R.string.sms_switch_to_sms_verification))
                binding?.bottomRow?.secretCodeView?.setText(getString(R.string.sms_voice_verification))
                // The labels on the phone-code row follow the mode, so the user knows whether to
                // expect a call or a text.
                binding?.feeItem?.titleText = getText(R.string.sms_voice_verification_code)
                binding?.feeItem?.warningText = getText(R.string.sms_please_enter_voice_verification_code)
            } else {
                voiceMode = 0
                binding?.bottomRow?.tvMsgPhoneSwitch?.setText(getText(R.string.sms_switch_to_voice_verification))
                binding?.bottomRow?.secretCodeView?.setText(getString(R.string.send_authcode))
                binding?.feeItem?.titleText = getText(R.string.Account_authcode)
                binding?.feeItem?.warningText = getText(R.string.msg_code_hint)
            }
        }
    }

    /**
     * Enabled only when the password, the email code and the active second code are all non-empty.
     * For example, in Google mode with password "p", email code "123456" and an empty Google code,
     * the button stays disabled.
     */
    fun updateButtonState() {
        // let is called without ?., so it may be null; each assignment below uses a safe call.
        binding?.btnWithdraw.let {
            if (googleVerification) {
                it?.isEnabled = !binding?.hintItem?.subtitleText.isNullOrEmpty() &&
                        !binding?.bottomItem?.actionText.isNullOrEmpty() &&
                        !binding?.addressItem?.subtitleText.isNullOrEmpty()
            } else {
                it?.isEnabled = !binding?.hintItem?.subtitleText.isNullOrEmpty() &&
                        !binding?.bottomItem?.actionText.isNullOrEmpty() &&
                        !binding?.feeItem?.actionText.isNullOrEmpty()
            }
        }
    }

    interface WithdrawCallback{
        fun onSubmitted(req: AssetBean.WithdrawAddressSubmitReq)
    }

    /**
     * The callback property has a private setter, so this is how callers register for onSubmitted.
     */
    fun setCallback(callback: WithdrawCallback){
        this.callback = callback
    }

    companion object {
        /**
         * Builds the only bundle that onViewCreated reads. The "req", "googleVerification" and
         * "coinName" keys must stay identical in both places.
         */
        fun newInstance(req: AssetBean.WithdrawAddressSubmitReq, googleVerification: Boolean, coinName: String): WithDrawConfirmDialog {
            val fragment = WithDrawConfirmDialog()
            val bundle = Bundle()
            bundle.putParcelable("req", req)
            bundle.putBoolean("googleVerification", googleVerification)
            bundle.putString("coinName", coinName)
            fragment.setArguments(bundle)
            return fragment
        }
    }
}
