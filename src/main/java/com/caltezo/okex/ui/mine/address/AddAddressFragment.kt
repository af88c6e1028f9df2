/*
 * Lets the user add a withdrawal address for one currency by filling an address, an optional memo
 * and verification codes, then posting the data through ApiService.addWithdrawAddress. The host
 * sets coinName, coinHint, withdrawTargetResp and currencyId before initViews runs; initViews then
 * binds the layout, picks the target entry, wires listeners and decides whether Google or SMS
 * verification is shown. Every text change, memo subtitle change and optional-section toggle runs
 * updateConfirmButtonState, which enables the commit button only when every visible section is
 * filled. The send buttons request SMS or email codes and start countdowns. A successful submit
 * sets RESULT_OK and finishes the host activity.
 */
package com.caltezo.okex.ui.mine.address

import android.app.Activity
import android.content.Intent
import android.databinding.DataBindingUtil
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.Spanned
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
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.showLongToastRes
import com.caltezo.core.ktx.showToastRes
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.util.DensityUtil2
import com.caltezo.core.util.DrawableTouchListener
import com.caltezo.core.util.QRActivity
import com.caltezo.core.widget.SecretCodeView
import com.caltezo.core.widget.ToastUtils
import com.caltezo.core.widget.dialog.PermissionRequester
import com.caltezo.okex.R
import com.caltezo.okex.databinding.WithdrawAddressBinding2
import com.caltezo.okex.ui.mine.asset.withdraw.TextDialog
import com.caltezo.okex.ui.mine.asset.withdraw.viewmodel.ViewStyleViewModel

/**
 * 添加提币地址
 */
class AddAddressFragment : LazyFragment(), View.OnClickListener{
    val mLlSmsCode: LinearLayout by bindView(R.id.ll_sms_code)
    val mEtAuthcode: EditText by bindView(R.id.et_authcode)
    val mViewSendAuthcode: SecretCodeView by bindView(R.id.view_send_authcode)
    val mLineEail: View by bindView(R.id.line_email)
    val mLlGoogleCode: LinearLayout by bindView(R.id.ll_google_code)
    val mGoogleCode: EditText by bindView(R.id.withdrawal_google)
    private val mTvConfirm: TextView by bindView(R.id.tv_confirm)
    val mBtnConfirm: Button by bindView(R.id.btn_confirm)
    val mTradePwd: EditText by bindView(R.id.withdrawal_password)
    val mBtnOk: Button by bindView(R.id.btn_commit)
    val mPwdLine: View by bindView(R.id.pwd_line)
    val mLlPwd: LinearLayout by bindView(R.id.ll_pwd)
    /**
     * coinName and coinHint are read only once, in initViews, to build the title subtitle, so they
     * must be set before the views are created.
     */
    var coinName="";
    var coinHint=""
    val mLlMsgPhoneSwitch: LinearLayout by bindView(R.id.ll_msg_phone_switch)
    val mTvMsgPhoneSwitch: TextView by bindView(R.id.tv_msg_phone_switch)

    val mLineGoogle: View by bindView(R.id.line_google)

    val mTvAuthcode: TextView by bindView(R.id.tv_auth_code)

    val mLlEmailCode: LinearLayout by bindView(R.id.ll_email_code)
    val mEtEmail: EditText by bindView(R.id.et_email)
    val mViewSendEmail: SecretCodeView by bindView(R.id.view_send_email)



    /**
     * Supplies the candidate targets and the googleVerification flag; when it is null, no target
     * is chosen and the commit button stays disabled.
     */
    var withdrawTargetResp: AssetBean.WithdrawTargetResp? = null
    /**
     * Sent with the address request and with both code-send requests.
     */
    var currencyId: Int = 0
    /**
     * target type id = -1
     */
    private var withdrawTarget: AssetBean.WithdrawTarget? = null
    /**
     * 0 asks for a text SMS code and 1 for a voice code; it is passed as the last argument of
     * sendMsg4Withdraw and flipped by toggleVerificationMode.
     */
    private var voiceMode = 0

    override fun onLazyLoad() {
    }

    override fun onLazyUnload() {
    }

    /**
     * Routes taps from the four views registered with this listener in initViews; other ids are
     * ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_confirm -> toggleOptionalSection()//勾选显示验证码
            R.id.btn_commit -> submitWithdrawAddress()//提交
            R.id.view_send_authcode -> sendSmsCode()//发送短信验证码
            R.id.view_send_email -> sendEmailCode()//发送邮箱验证码
        }
    }

    /**
     * Null until initViews runs, so every access goes through a safe call.
     */
    private var binding: WithdrawAddressBinding2? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_add_address
    }

    override fun initViews(root: View, savedInstanceState: Bundle?) {
        binding = WithdrawAddressBinding2.bind(root)
        binding?.titleStyle = ViewStyleViewModel();
        binding?.titleStyle?.titleText=resources.getString(R.string.withdraw_coin_type)
        // Builds the subtitle as coin name, two spaces, then the hint in the hint colour. For
        // coinName "BTC" and coinHint "x", the text is "BTC  x" and the span covers index 5 to 6.
        val builder = SpannableStringBuilder(coinName)
        builder.append("  ")
        val start = builder.length
        builder.append(coinHint)
        val spanColor = resources.getColor(R.color.hint_color)
        // SPAN_EXCLUSIVE_INCLUSIVE extends the colour to text later inserted at the span's end but
        // not to text inserted at its start.
        builder.setSpan(ForegroundColorSpan(spanColor), start, builder.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        binding?.titleStyle?.subtitleText = builder

        binding?.titleStyle?.promptDrawable=null;
        binding?.memoStyle = ViewStyleViewModel();
        binding?.memoStyle?.titleText=resources.getString(R.string.memo_need)
        binding?.memoStyle?.buttonText=resources.getString(R.string.memo_need_hint)
        binding?.memoStyle?.promptDrawable = null;
        mBtnConfirm.setOnClickListener(this)
        mBtnOk.setOnClickListener(this)
        //选择地址
        withdrawTargetResp?.withdrawTarget?.forEach {
            // forEach does not stop at a match, so if several entries have targetType -1, the last
            // one is kept.
            if (it.targetType == -1) {
                withdrawTarget = it
            }
        }

        // The memo block is shown only when the chosen target needs a tag; with no target, its
        // visibility is left as the layout sets it.
        withdrawTarget?.let {
            if (it.needTag) {
                binding?.addressBinding?.layoutMemo?.visibility = android.view.View.VISIBLE
            } else {
                binding?.addressBinding?.layoutMemo?.visibility = android.view.View.GONE
            }


        }
        mViewSendAuthcode.setOnClickListener(this)
        mViewSendEmail.setOnClickListener(this)
        // Switching between voice and text SMS has its own lambda, so onClick does not handle this
        // view.
        mLlMsgPhoneSwitch.setOnClickListener { toggleVerificationMode() }

        binding?.addressBinding?.addressInput?.let {
            DrawableTouchListener(it, object : DrawableTouchListener.DrawableClickListener {
                override fun onRightDrawableClick(v: View, rightDrawable: Drawable) {
                    (activity as BaseActivity).permissionHelper.request(activity, 3, object : PermissionRequester.PermissionCallback {
                        override fun onGranted() {
                            QRActivity.startScan(this@AddAddressFragment)
                        }

                        override fun onDenied(permissions: MutableList<String>?) {
                        }
                    })
                }

                override fun onLeftDrawableClick(v: View, leftDrawable: Drawable) {
                }
            })
        }
        binding?.addressBinding?.addrShowText?.let {
            // The empty listener makes the view clickable, while taps on its right drawable open
            // the tip dialog.
            it.setOnClickListener { }
            DrawableTouchListener(it, object : DrawableTouchListener.DrawableClickListener {
                override fun onRightDrawableClick(v: View, rightDrawable: Drawable) {
                    // Shows a fixed title and tip text in a TextDialog under an empty tag.
                    val dialog = TextDialog()
                    dialog.adapter.title = resources.getString(R.string.coin_hint_title);
                    dialog.adapter.content = resources.getString(R.string.tip);
                    dialog.show(fragmentManager, "")
                }
                override fun onLeftDrawableClick(v: View, leftDrawable: Drawable) {
                }
            })
        }

            // Returning null from an InputFilter keeps the typed text and returning "" drops it.
            // Invalid memo text is therefore rejected with a toast, while empty sources such as
            // deletions always pass.
            binding?.addressBinding?.memoInput?.setFilters(arrayOf(InputFilter { source, _, _, _, _, _ ->
                var toastStr: String? = null
                if (!DensityUtil2.isValidInput(source.toString()) && source != null && !source.isEmpty()) {
                    toastStr = ""
                    ToastUtils.show(activity, getString(R.string.note_error))
                }
                toastStr
            }))
        // The address block's own label row belongs to the withdraw form, which titles it; this tab
        // saves its memoStyle row instead, so that row stays hidden here.
        binding?.addressBinding?.includeInput?.root?.visibility = View.GONE
        // One shared watcher on all these inputs re-runs the enable check on each keystroke.
        binding?.addressBinding?.includeInput?.inputEdit?.addTextChangedListener(textWatcher)
        binding?.addressBinding?.addressInput?.addTextChangedListener(textWatcher)
        mEtAuthcode.addTextChangedListener(textWatcher)
        mGoogleCode.addTextChangedListener(textWatcher)
        mTradePwd.addTextChangedListener(textWatcher)
        mEtEmail.addTextChangedListener(textWatcher)

        binding?.memoStyle?.addOnPropertyChangedCallback(object : android.databinding.Observable.OnPropertyChangedCallback(){
            override fun onPropertyChanged(sender: android.databinding.Observable?, propertyId: Int) {
                // Only property id 52 triggers the re-check; other property changes on memoStyle
                // are ignored.
                if(propertyId==52){
                    updateConfirmButtonState()
                }
            }
        })
        // Runs last so the SMS or Google section is visible before the first button check.
        updateGoogleVerificationVisibility()
    }

    private fun updateGoogleVerificationVisibility() {
        withdrawTargetResp?.let {


            // Google and SMS verification are exclusive here. Only the visibility is set, and
            // updateConfirmButtonState and submitWithdrawAddress later read that visibility to
            // decide which codes are required and sent.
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


    private fun toggleVerificationMode() {
        // The switch works only while the send view is enabled, so the mode cannot change while a
        // request or countdown has it disabled.
        if (mViewSendAuthcode.isEnabled) {
            if (voiceMode == 0) {
                voiceMode = 1
                mTvMsgPhoneSwitch?.setText(R.string.sms_switch_to_sms_verification)
                mViewSendAuthcode?.setText(R.string.sms_voice_verification)
                mTvAuthcode.setText(R.string.sms_voice_verification_code)
                mEtAuthcode.setHint(R.string.sms_please_enter_voice_verification_code)
            } else {
                voiceMode = 0

                mTvMsgPhoneSwitch?.setText(R.string.sms_switch_to_voice_verification)
                mViewSendAuthcode?.setText(R.string.send_authcode)
                mTvAuthcode.setText(R.string.Account_authcode)
                mEtAuthcode.setHint(R.string.msg_code_hint)
            }


        }
    }

    /**
     * Runs checks in order and disables the button at the first one that fails; only when all pass
     * is it enabled. For example, a visible SMS section with a 5-character code disables it, even
     * if every other field is filled.
     */
    fun updateConfirmButtonState() {
        if (withdrawTarget == null) {
            mBtnOk.isEnabled = false;
            return;
        }

        binding?.memoStyle?.let {
            // The memo row's subtitle text must be non-empty, which makes it a required field for
            // this form.
            if (it.subtitleText == null || it.subtitleText!!.isEmpty()) {
                mBtnOk.isEnabled = false
                return
            }
        }

        binding?.addressBinding?.addressInput?.let {
            if (it.text == null || it.text.isEmpty()) {
                mBtnOk.isEnabled = false
                return
            }
        }

        // Code fields need at least 6 characters, but only while their section is visible; hidden
        // sections never block the button.
        if (mLlSmsCode.visibility == View.VISIBLE) {
            if (mEtAuthcode.text.length < 6) {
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

    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        // Only onTextChanged acts; the other two callbacks are intentionally empty hooks of the
        // interface.
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            updateConfirmButtonState()
        }
    }

    /**
     * 显示/隐藏单项验证
     */
    private fun toggleOptionalSection() {
        // The selected state is the only record of whether the optional section is on;
        // submitWithdrawAddress reads it for authFlag and tradePwd.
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
            mLineEail.visibility = View.GONE;
        }
        // Showing or hiding the password and email fields changes which checks apply, so the
        // button state is recomputed.
        updateConfirmButtonState()
    }

    /**
     * 添加提币地址
     */
    protected fun submitWithdrawAddress() {
        // Builds the request from the form; withdrawTarget must be non-null here, which the button
        // check ensures before the commit button can be enabled.
        val req = AssetBean.WithdrawAddressReq()
        req.currencyId = currencyId
        req.targetType = withdrawTarget!!.targetType
        req.title = binding?.memoStyle?.subtitleText?.toString()


        // authFlag 1 means the optional section was on, and only then is the trade password
        // included.
        req.authFlag = if (mBtnConfirm.isSelected) 1 else 0
        if (mBtnConfirm.isSelected) {
            req.tradePwd = mTradePwd.text.toString()
        }
        req.address = binding?.addressBinding?.addressInput?.text?.toString()
        withdrawTarget?.let {
            if (it.needTag) {
                // When the target needs a tag and the memo is empty, a toast is shown and nothing
                // is sent.
                if(binding?.addressBinding?.memoInput!=null&& binding?.addressBinding?.memoInput?.text.toString().isEmpty()) {
                    R.string.withdraw_address_add_tag_empty.showToastRes()
                    return
                }else{
                    req.tag = binding?.addressBinding?.memoInput?.text.toString()
                }
            }
        }

        if (withdrawTarget?.targetType != -1) {
            binding?.addressBinding?.addressInput?.text?.let {
                // For target types other than -1, loginType is 1 when the address contains "@",
                // otherwise 0; for example "a@b" gives 1.
                req.loginType = if (it.toString().contains("@")) 1 else 0
            }
        }

        // Each code is sent only if its section is visible, so hidden sections add nothing to the
        // request.
        if (mLlSmsCode.visibility == View.VISIBLE) {
            req.phoneCode = mEtAuthcode.text.toString()
        }

        if (mLlGoogleCode.visibility == View.VISIBLE) {
            req.totpCode = mGoogleCode.text.toString()
        }

        if (mLlEmailCode.visibility == View.VISIBLE) {
            req.emailCode = mEtEmail.text.toString()
        }

        WsSessionManager.createService(ApiService::class.java).addWithdrawAddress(req)
                .subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<Void>>(this, true) {
                    override fun onResponse(t: BaseResp<Void>): Boolean {
                        // On a non-zero code the server message is shown; code 4015 resets the SMS
                        // countdown and 4081 resets the email countdown, so the user can request a
                        // new code.
                        if (t.code != 0) { //处理错误码，4015发短信错误
                            t.msg.showToastText()
                            if (t.code == 4015) {
                                mViewSendAuthcode.resetCountdown()
                            }
                            if (t.code == 4081) {
                                mViewSendEmail.resetCountdown()
                            }
                            return true
                        } else {
                            R.string.otc_add_success.showToastRes()
                            // Success hands RESULT_OK back to the caller and closes the host
                            // activity rather than just this fragment.
                            activity.setResult(Activity.RESULT_OK)
                            activity.finish()
                            return false
                        }
                    }


                    // Network-level failures show a generic long toast, then defer to the base
                    // callback's handling.
                    override fun onFail(e: HttpException?): Boolean {
                        R.string.err_common.showLongToastRes()
                        return super.onFail(e)
                    }


                })
    }


    /**
     * 发送手机验证码
     */
    fun sendSmsCode() {
        // The view is disabled at once so repeated taps don't fire duplicate requests. onFail or an
        // error code re-enables it.
        mViewSendAuthcode.isEnabled = false;//点击后立即禁用发送按钮
        // The second argument is always 0 and the third carries the voice or text mode.
        WsSessionManager.createService(ApiService::class.java).sendMsg4Withdraw(currencyId, 0, voiceMode)
                .subscribe(object : HttpCallback<BaseResp<Void>>(this, true) {

                    // Success is forwarded to handleSendResult, which starts the countdown; any
                    // other code shows the message and resets the countdown.
                    override fun onResponse(t: BaseResp<Void>): Boolean {
                        if (t.code == 0) {
                            handleSendResult(t.code, t.msg)
                        } else {
                            t.msg.showToastText()
                            mViewSendAuthcode.resetCountdown()
                        }
                        return true
                    }

                    // A transport failure re-enables the view directly, since no countdown was
                    // started.
                    override fun onFail(e: HttpException): Boolean {
                        mViewSendAuthcode.isEnabled = true//发送失败重新启用短信发送按钮
                        R.string.err_common.showLongToastRes()
                        return false
                    }

                });

    }

    /**
     *  处理发送短信验证码结果
     */
    private fun handleSendResult(errno: Int, error: String) {
        // On errno 0 it toasts the masked phone from the current account and starts the countdown.
        if (errno == 0) {
            val prefix = getString(R.string.send_to_tail)
            val phone = AccountManager.getInstance().currentAccount.toastPhone
            "$prefix $phone".showToastText()
            // When the countdown ends, the voice or text switch becomes visible, so the user can
            // only change mode after a first send.
            mViewSendAuthcode.startCountdown {
                mLlMsgPhoneSwitch.visibility = View.VISIBLE
            }
        } else {
            mViewSendAuthcode.resetCountdown()
            error.showToastText()
        }
    }

    /**
     * 发送邮箱验证码
     */
    private fun sendEmailCode() {
        // Disabled at once so repeated taps during the request do not send duplicate emails.
        mViewSendEmail.isEnabled = false//点击后立即禁用发送按钮
        WsSessionManager.createService(ApiService::class.java).sendEailCode4Withdraw(currencyId, 0)
                .subscribe(object : HttpCallback<BaseResp<Void>>(this, true) {

                    override fun onResponse(t: BaseResp<Void>): Boolean {
                        if (t.code == 0) {                      //成功
                            val prefix = getString(R.string.send_to)
                            val email = AccountManager.getInstance().currentAccount.toastEmail
                            "$prefix $email".showToastText()
                            // Starts the countdown with no end callback, unlike the SMS view, so
                            // nothing else changes when it ends.
                            mViewSendEmail.startCountdown()         //倒计时
                        } else {
                            t.msg.showToastText()
                            mViewSendEmail.resetCountdown()
                        }
                        return true
                    }
                    // Re-enables the view and shows a generic error; no countdown is involved on
                    // this path.
                    override fun onFail(e: HttpException): Boolean {
                        mViewSendEmail.isEnabled = true//发送失败重新启用邮箱发送按钮
                        R.string.err_common.showLongToastRes()
                        return false
                    }

                });
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and results without an Intent are ignored for every request code.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return
        }
        when (requestCode) {
            512 -> {
                // For request code 512, a non-null "result" extra replaces the address text, which
                // in turn triggers the shared watcher and re-checks the button.
                var result: String? = data.getStringExtra("result")
                if (result != null) {
                    binding?.addressBinding?.addressInput?.setText(result)
                }
            }
        }
    }


}
