/*
 * Lets a signed-in user either bind a new email address or, when `email` was set beforehand,
 * confirm an existing one with an emailed code. `initData` picks the flow once. In the bind flow,
 * `preBindEmail` fetches a `behavior` value and a verification mode. `setupVerifyMode` then
 * reveals the needed code fields and wires the send, submit and text-change handlers. Success runs
 * `bindEmail` and then `loadUserInfo`, which refreshes the stored account and closes the screen.
 * `behavior` and `verifyType` are shared between the code requests, and every handler of the bind
 * form is attached only after the first request succeeds.
 */
package com.caltezo.okex.ui.mine.security

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.biz.bean.common.LoginResp
import com.caltezo.biz.bean.common.SecurityBean
import com.caltezo.biz.futures.manager.FuturesCoinManager
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.token.ExpiredTokenHandler
import com.caltezo.biz.net.token.TokenAwareHttpCallback
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.showToastRes
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.widget.SecretCodeView
import com.caltezo.core.widget.o.OEdit
import com.caltezo.okex.R
import com.caltezo.requests.ServiceManager

class BindEmailActivity : BaseActivity() {


    /**
     * Layout resource returned from `getLayoutId`; every `bindView` field below looks up its id
     * inside it.
     */
    private val layoutId = R.layout.activity_set_bind_email
    /**
     * Either 0 or 1, flipped by `toggleVerifyType` and passed to `sendSmsAuthcodeAfterLogin`, so
     * the first SMS request always goes out with 0.
     */
    private var verifyType = 0
    /**
     * Stays 0 until `preBindEmail` succeeds. The email and SMS send buttons that use it are wired
     * only after that success, so their requests carry the server's value.
     */
    private var behavior = 0
    private val setLayout by bindView<LinearLayout>(R.id.lyt_set)
    private val emailInput by bindView<OEdit>(R.id.edit_email)
    private val emailCodeInput by bindView<EditText>(R.id.edit_email_code)
    private val emailCodeView by bindView<SecretCodeView>(R.id.view_send_email_code)
    private val authcodeLayout by bindView<LinearLayout>(R.id.layout_authcode)
    private val authcodeInput by bindView<EditText>(R.id.edit_authcode)
    private val authcodeView by bindView<SecretCodeView>(R.id.view_send_authcode)
    private val switchPhoneLayout by bindView<LinearLayout>(R.id.rl_switch_sms_phone)
    private val switchPhoneInsideLayout by bindView<LinearLayout>(R.id.ll_msg_phone_switch)
    private val msgPhoneSwitchView by bindView<TextView>(R.id.tv_msg_phone_switch)
    private val smsCodeView by bindView<TextView>(R.id.tv_sms_code)
    private val lineView by bindView<View>(R.id.line_authcode_toptcode)
    private val totpLayout by bindView<LinearLayout>(R.id.layout_toptcode)
    private val totpInput by bindView<OEdit>(R.id.edit_toptCode)
    private val okButton by bindView<Button>(R.id.btn_ok)
    private val remindLayout by bindView<LinearLayout>(R.id.lyt_remind)
    private val remindTextView by bindView<TextView>(R.id.tv_email_remind)
    private val remindEmailInput by bindView<EditText>(R.id.edit_email_code_remind)
    private val remindEmailCodeView by bindView<SecretCodeView>(R.id.view_send_email_code_remind)
    private val remindOkButton by bindView<Button>(R.id.btn_ok_remind)
    @JvmField var email = ""


    override fun getLayoutId(): Int {
        return layoutId
    }

    /**
     * Runs exactly one of the two flows, and each flow hides the other's layout.
     */
    override fun initData() {
        if (TextUtils.isEmpty(email)) {
            preBindEmail()
        } else {
            showRemindView()
        }
    }

    /**
     * On a nonzero `code` only `detailMsg` is toasted. `setupVerifyMode` is then never called, so
     * the bind form keeps no click listeners and no text watchers.
     */
    private fun preBindEmail() {
        setLayout.visibility = View.VISIBLE
        remindLayout.visibility = View.GONE
        val service = ServiceManager.getService(ApiService::class.java)!!
        val observable = service.preBindEmail()
        observable.subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<SecurityBean.Behavior>>(this) {
            override fun onResponse(resp: BaseResp<SecurityBean.Behavior>): Boolean {
                if (resp.code == 0) {
                    behavior = resp.data.behavior
                    setupVerifyMode(resp.data.type)
                } else {
                    resp.detailMsg.showToastText()
                }
                return true
            }
        })
    }

    /**
     * 设置校验模式
     * 0: 仅谷歌校验,  1: 仅邮箱或短信校验，3：短信/邮箱+谷歌
     */
    private fun setupVerifyMode(mode: Int) {
        // Mode 1 shows only the authcode row and mode 0 only the TOTP row. Mode 3 shows both plus
        // the divider. Any other value, such as 2, shows neither row, but still wires the email
        // field, the email code field and the OK button.
        if (mode == 1 || mode == 3) {
            authcodeLayout.visibility = View.VISIBLE
            authcodeView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    sendSmsCode()
                }
            })
        }
        if (mode == 0 || mode == 3) {
            totpLayout.visibility = View.VISIBLE
        }
        if (mode == 3) {
            lineView.visibility = View.VISIBLE
        }
        // One shared watcher goes on all four inputs, hidden ones included, so that any edit
        // re-checks whether OK may be enabled; the watcher itself skips hidden rows.
        emailInput.addTextChangedListener(inputWatcher)
        authcodeInput.addTextChangedListener(inputWatcher)
        emailCodeInput.addTextChangedListener(inputWatcher)
        totpInput.addTextChangedListener(inputWatcher)
        emailCodeView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                sendEmailCode()
            }
        })
        okButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                bindEmail()
            }
        })
    }

    /**
     * Refuses an empty address with a hint toast. The send view is then disabled so repeated taps
     * can't fire parallel requests, and it is re-enabled here only when the server rejects the
     * request.
     */
    private fun sendEmailCode() {
        if (TextUtils.isEmpty(emailInput.text)) {
            R.string.bind_email_admin_email_hint.showToastRes()
            return
        }
        emailCodeView.isEnabled = false
        ServiceManager.getService(ApiService::class.java)!!
                .sendEmailAuthcodeAfterLogin(behavior, emailInput.text.toString())
                .subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<Void>>(this) {
                    override fun onResponse(resp: BaseResp<Void>): Boolean {
                        if (resp.code == 0) {
                            val email = emailInput.text
                            if (email.isNotEmpty()) {
                                val nameArr = email.split("@".toRegex()).dropLastWhile { it.isEmpty() }
                                val des = "" + getString(R.string.send_to) + " " + email[0] + "***@" + nameArr.getOrElse(1) { "" }
                                des.showToastText()
                            }
                            emailCodeView.startCountdown()
                        } else {
                            resp.msg.showToastText()
                            emailCodeView.isEnabled = true
                        }
                        return true
                    }
                })
    }

    /**
     * Disables the send view before the request, as `sendEmailCode` does. On success it toasts the
     * masked number from `toastPhone` of the current account.
     */
    private fun sendSmsCode() {
        authcodeView.isEnabled = false
        val service = ServiceManager.getService(ApiService::class.java)!!
        val observable = service.sendSmsAuthcodeAfterLogin(behavior, verifyType, "", "")
        observable.subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<Void>>(this) {
            override fun onResponse(resp: BaseResp<Void>): Boolean {
                if (resp.code == 0) {
                    val des = getString(R.string.send_to_tail) + " " + AccountManager.getInstance().currentAccount.toastPhone
                    des.showToastText()
                    // The switch row appears only when the countdown finishes, so voice/SMS
                    // switching is reachable only after a first send. Each finish sets a new click
                    // listener in place of the previous one.
                    authcodeView.startCountdown(object : SecretCodeView.OnFinishListener {
                        override fun onFinish() {
                            switchPhoneLayout.visibility = View.VISIBLE
                            switchPhoneInsideLayout.visibility = View.VISIBLE
                            switchPhoneInsideLayout.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    toggleVerifyType()
                                }
                            })
                        }
                    })
                } else {
                    resp.msg.showToastText()
                    authcodeView.isEnabled = true
                }
                return true
            }
        })
    }

    /**
     * Reads all four inputs, hidden ones included, which then send whatever text they hold.
     * Whether a tap gets here at all depends on the watcher having enabled `okButton`.
     */
    private fun bindEmail() {
        val email = emailInput.text.toString()
        val authcode = authcodeInput.text.toString()
        val emailCode = emailCodeInput.text.toString()
        val totpCode = totpInput.text.toString()
        ServiceManager.getService(ApiService::class.java)!!
                .bindEmail(email, authcode, emailCode, totpCode)
                .subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<Void>>(this) {
                    override fun onResponse(resp: BaseResp<Void>): Boolean {
                        if (resp.code == 0) {
                            loadUserInfo()
                        } else {
                            resp.msg.showToastText()
                        }
                        return true
                    }
                })
    }

    /**
     * `FuturesCoinManager.loadUserInfo()` is called first and separately. After that, the
     * account's own user info is fetched through the token-aware callback.
     */
    private fun loadUserInfo() {
        FuturesCoinManager.loadUserInfo()
        val service = ServiceManager.getService(ApiService::class.java)!!
        val observable = service.loadUserInfo()
        observable.subscribe(object : TokenAwareHttpCallback<BaseResp<LoginResp.UserInfo>>(this, ExpiredTokenHandler(true, false, false, this)) {
            override fun onResponse(resp: BaseResp<LoginResp.UserInfo>): Boolean {
                // The parent callback handles the response before the local checks. If `code` is
                // nonzero, nothing else runs and the screen stays open.
                super.onResponse(resp)
                if (resp.code == 0) {
                    // The account may have been cleared while the request ran; in that case the
                    // session is logged out instead of being updated.
                    if (AccountManager.getInstance().currentAccount == null) {
                        logoutAndFinish()
                    } else {
                        AccountManager.getInstance().updateUserInfo(resp.data)
                        finish()
                    }
                }
                return true
            }
        })
    }

    /**
     * Public so that code outside the class can also log out and close this screen.
     */
    fun logoutAndFinish() {
        AccountManager.getInstance().logout()
        finish()
    }

    /**
     * Acts only while `authcodeView` is enabled. A tap while an SMS request is pending (the view
     * was disabled in `sendSmsCode`) changes nothing. Each tap swaps `verifyType` and the three
     * labels together, so the text always matches the type that will be sent.
     */
    private fun toggleVerifyType() {
        if (authcodeView.isEnabled) {
            if (verifyType == 0) {
                verifyType = 1
                msgPhoneSwitchView.setText(R.string.sms_switch_to_sms_verification)
                authcodeView.setText(R.string.sms_voice_verification)
                smsCodeView.setText(R.string.sms_voice_verification_code)
            } else {
                verifyType = 0
                msgPhoneSwitchView.setText(R.string.sms_switch_to_voice_verification)
                authcodeView.setText(R.string.send_authcode)
                smsCodeView.setText(R.string.Account_authcode)
            }
        }
    }

    /**
     * Checks run in order, and the first failure disables OK and returns. The email and the email
     * code only need to be non-empty. A visible authcode needs at least 6 characters: "12345"
     * keeps OK disabled, while "123456" moves on to the TOTP check.
     */
    private val inputWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun afterTextChanged(s: Editable) {
            if (TextUtils.isEmpty(emailInput.text)) {
                okButton.isEnabled = false
                return
            }
            if (TextUtils.isEmpty(emailCodeInput.text)) {
                okButton.isEnabled = false
                return
            }
            if (authcodeLayout.visibility == View.VISIBLE && authcodeInput.text.length < 6) {
                okButton.isEnabled = false
                return
            }
            if (totpLayout.visibility == View.VISIBLE && TextUtils.isEmpty(totpInput.text)) {
                okButton.isEnabled = false
                return
            }
            okButton.isEnabled = true
        }
    }

    /**
     * The known address is appended directly after the `bind_email_remind` text. Only the
     * send-code and activate buttons are wired; this flow attaches no text watcher.
     */
    private fun showRemindView() {
        setLayout.visibility = View.GONE
        remindLayout.visibility = View.VISIBLE
        remindTextView.text = getString(R.string.bind_email_remind) + email
        remindEmailCodeView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                sendRemindEmailCode()
            }
        })
        remindOkButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                activateEmail()
            }
        })
    }

    /**
     * Sends a fixed behavior value and an empty address instead of the `behavior` field, which
     * `preBindEmail` never loads in this flow. The button is re-enabled only when the request is
     * rejected.
     */
    private fun sendRemindEmailCode() {
        remindEmailCodeView.isEnabled = false
        ServiceManager.getService(ApiService::class.java)!!
                .sendEmailAuthcodeAfterLogin(3042, "")
                .subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<Void>>(this) {
                    override fun onResponse(resp: BaseResp<Void>): Boolean {
                        if (resp.code == 0) {
                            remindEmailCodeView.startCountdown()
                        } else {
                            resp.msg.showToastText()
                            remindEmailCodeView.isEnabled = true
                        }
                        return true
                    }
                })
    }

    /**
     * An empty code returns without a toast. Success closes the screen directly, without the
     * account refresh that `bindEmail` performs.
     */
    private fun activateEmail() {
        val code = remindEmailInput.text.toString()
        if (TextUtils.isEmpty(code)) {
            return
        }
        ServiceManager.getService(ApiService::class.java)!!
                .activeEmail(code)
                .subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<Void>>(this) {
                    override fun onResponse(resp: BaseResp<Void>): Boolean {
                        if (resp.code == 0) {
                            finish()
                        } else {
                            resp.msg.showToastText()
                        }
                        return true
                    }
                })
    }
}
