/*
 * Lets a logged-in user bind a phone number using an SMS or voice code. Depending on the security
 * type the server returns, it may also need an email code and a TOTP code. On start it asks the
 * server for a behavior value and a type. The behavior is stored and sent with every code request,
 * and the type decides which extra rows appear before any listeners are wired. One shared text
 * watcher re-checks all fields after each edit to enable the confirm button. A successful bind
 * reloads user info, then either stores it and closes the screen, or logs out and closes it.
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
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.widget.SecretCodeView
import com.caltezo.core.widget.o.OEdit
import com.caltezo.okex.R
import com.caltezo.requests.ServiceManager

class BindPhoneActivity : BaseActivity() {
    /**
     * Stays 0 until the pre-bind call succeeds, then holds the server's value that is passed to
     * both the SMS and email code requests.
     */
    private var behavior = 0
    override fun getLayoutId(): Int = R.layout.activity_set_bind_phone
    private val select_country: SelectorCountryView by bindView(R.id.selector_country_view)
    private val et_phone: OEdit by bindView(R.id.edit_phone)
    private val et_authcode: EditText by bindView(R.id.edit_authcode)
    private val view_authcode: SecretCodeView by bindView(R.id.view_send_authcode)
    private val lyt_switch_phone: LinearLayout by bindView(R.id.rl_switch_sms_phone)
    private val lyt_switch_phone_inside: LinearLayout by bindView(R.id.ll_msg_phone_switch)
    private val tv_msg_phone_switch: TextView by bindView(R.id.tv_msg_phone_switch)
    private val tv_sms_code: TextView by bindView(R.id.tv_sms_code)

    private val lyt_email_code: LinearLayout by bindView(R.id.lyt_email_code)
    private val et_email_code: EditText by bindView(R.id.edit_email_code)
    private val view_email_code: SecretCodeView by bindView(R.id.view_send_email_code)
    private val line: View by bindView(R.id.line_authcode_toptcode)

    private val lyt_totp: LinearLayout by bindView(R.id.layout_toptcode)
    private val et_totp: OEdit by bindView(R.id.edit_toptCode)
    private val btn_ok: Button by bindView(R.id.btn_ok)

    // 发送短信验证码模式  0:短信验证码  1:语音验证码
    private var verificationMode = 0

    /**
     * Only starts the pre-bind fetch; the send buttons, confirm button and text watchers get no
     * listeners until that response arrives with code 0.
     */
    override fun initData() {
        fetchPreBindBehavior()
    }

    private fun fetchPreBindBehavior() {
        ServiceManager.getService(ApiService::class.java)!!
                .preBindPhone()
                .subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<SecurityBean.Behavior>>(this) {
                    override fun onResponse(resp: BaseResp<SecurityBean.Behavior>): Boolean {
                        // On any non-zero code the detail message is toasted and
                        // updateVerificationViews never runs, so the screen stays without
                        // listeners.
                        if (resp.code == 0) {
                            behavior = resp.data.behavior
                            updateVerificationViews(resp.data.type)
                        } else {
                            resp.detailMsg.showToastText()
                        }
                        return true
                    }
                })
    }

    /**
     * 根据安全验证类型显示邮箱验证码、谷歌验证码输入区域
     */
    private fun updateVerificationViews(securityType: Int) {
        // Type 2 shows only the email row and type 0 only the TOTP row. Type 4 shows both plus the
        // divider line. Any other value shows neither extra row but still wires the phone fields
        // below.
        if (securityType == 2 || securityType == 4) {
            lyt_email_code.visibility = View.VISIBLE
            view_email_code.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    sendEmailCode()
                }

            })
        }
        if (securityType == 0 || securityType == 4) {
            lyt_totp.visibility = View.VISIBLE
        }

        if (securityType == 4) {
            line.visibility = View.VISIBLE
        }

        // The one watcher goes on all four fields, so any edit re-runs the whole validation.
        // Hidden fields still trigger it but are only checked when their row is visible.
        et_phone.addTextChangedListener(phoneTextWatcher)
        et_authcode.addTextChangedListener(phoneTextWatcher)
        et_email_code.addTextChangedListener(phoneTextWatcher)
        et_totp.addTextChangedListener(phoneTextWatcher)


        view_authcode.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                sendSmsCode()
            }

        })
        btn_ok.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                submitBindPhone()
            }

        })
    }

    private fun sendSmsCode() {
        var countryCode = select_country.countryCode
        // Returns silently with no toast when either value is empty, and the send view is left
        // enabled.
        if (countryCode.isNullOrEmpty() || et_phone.text.isNullOrEmpty()) {
            return
        }
        val phone = et_phone.text
        // Disabled before the request so repeated taps send nothing. It is re-enabled only on a
        // non-zero response code; on success it stays disabled while the countdown runs.
        view_authcode.setEnabled(false)
        ServiceManager.getService(ApiService::class.java)!!
                .sendSmsAuthcodeAfterLogin(behavior, verificationMode, countryCode,phone )
                .subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<Void>>(this@BindPhoneActivity) {
                    override fun onResponse(resp: BaseResp<Void>): Boolean {
                        if (resp.code == 0) {
                            // The toast shows the account's stored toastPhone, not the number just
                            // typed.
                            var toastMessage = getString(R.string.send_to_tail) + " " + AccountManager.getInstance().currentAccount.toastPhone
                            toastMessage.showToastText()
                            // Once the countdown ends, the switch row appears, letting the user
                            // pick voice or SMS for the next send.
                            view_authcode.startCountdown(object : SecretCodeView.OnFinishListener {
                                override fun onFinish() {
                                    lyt_switch_phone.visibility = View.VISIBLE
                                    lyt_switch_phone_inside.visibility = View.VISIBLE
                                    lyt_switch_phone_inside.setOnClickListener(object : View.OnClickListener {
                                        override fun onClick(view: View) {
                                            toggleVoiceVerification()
                                        }

                                    })
                                }
                            })
                        } else {
                            resp.msg.showToastText()
                            view_authcode.setEnabled(true)
                        }
                        return true
                    }
                })
    }

    private fun sendEmailCode() {
        view_email_code.setEnabled(false)
        // Sends the same behavior value with an empty second argument; the email in the toast
        // comes from the current account.
        ServiceManager.getService(ApiService::class.java)!!
                .sendEmailAuthcodeAfterLogin(behavior, "")
                .subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<Void>>(this@BindPhoneActivity) {

                    override fun onResponse(resp: BaseResp<Void>): Boolean {
                        if (resp.code == 0) {
                            var toastMessage = getString(R.string.send_to) + " " + AccountManager.getInstance().currentAccount.toastEmail
                            toastMessage.showToastText()
                            view_email_code.startCountdown()
                        } else {
                            resp.msg.showToastText()
                            view_email_code.setEnabled(true)
                        }
                        return true
                    }
                })
    }

    private fun submitBindPhone() {
        // The selected code is sent as an Int, for example "86" becomes 86. All three code fields
        // are sent even when their rows are hidden, as whatever text they hold.
        val countryCode: Int = select_country.countryCode.toInt()
        val phone = et_phone.text.toString()
        val smsCode = et_authcode.text.toString()
        val emailCode = et_email_code.text.toString()
        val googelCode = et_totp.text.toString()
        ServiceManager.getService(ApiService::class.java)!!
                .bindPhone(countryCode, phone, smsCode, emailCode, googelCode)
                .subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<Void>>(this@BindPhoneActivity) {
                    override fun onResponse(resp: BaseResp<Void>): Boolean {
                        if (resp.code == 0) {
                            // The screen does not close here; refreshUserInfo decides whether to
                            // finish normally or log out.
                            refreshUserInfo()
                        } else {
                            resp.msg.showToastText()
                        }
                        return true
                    }
                })
    }

    private fun refreshUserInfo() {
        // Started separately from the API call below, and nothing here waits for it.
        FuturesCoinManager.loadUserInfo()
        ServiceManager.getService(ApiService::class.java)!!
                .loadUserInfo()
                .subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<LoginResp.UserInfo>>(this@BindPhoneActivity) {

                    override fun onResponse(resp: BaseResp<LoginResp.UserInfo>): Boolean {
                        if (resp.code == 0) {
                            // With code 0 and no current account, or with code 800, the user is
                            // logged out and the screen closes. With code 0 and an account, the
                            // fresh data is stored and the screen closes. Any other code leaves
                            // the screen open without a message.
                            if (AccountManager.getInstance().currentAccount == null) {
                                setupWindow()
                            } else {
                                AccountManager.getInstance().updateUserInfo(resp.data)
                                finish()
                            }
                        } else if (resp.code == 800) {
                            setupWindow()
                        }
                        return true
                    }
                })
    }

    /**
     * Logs out first, then closes the screen.
     */
    fun setupWindow() {
        AccountManager.getInstance().logout()
        finish()
    }

    /**
     * 切换验证类型
     */
    private fun toggleVoiceVerification() {
        // Mode changes only while the send view is enabled, so taps during a countdown or a
        // pending request are ignored. The new mode is read by the next sendSmsCode call.
        if (view_authcode.isEnabled()) {
            if (verificationMode == 0) {
                verificationMode = 1 //切换为语音验证
                // All three labels switch to name the other mode, so the row always offers the
                // choice not currently in use.
                tv_msg_phone_switch.setText(R.string.sms_switch_to_sms_verification)
                view_authcode.setText(R.string.sms_voice_verification)
                tv_sms_code.setText(R.string.sms_voice_verification_code)
            } else {
                verificationMode = 0 //切换为短信验证
                tv_msg_phone_switch.setText(R.string.sms_switch_to_voice_verification)
                view_authcode.setText(R.string.send_authcode)
                tv_sms_code.setText(R.string.Account_authcode)
            }
        }
    }

    /**
     * Checks run in order, and the first failure disables the button and returns.
     */
    private val phoneTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            val countryCode = select_country.countryCode
            // Only for code "86" must the phone have at least 11 characters, so 10 digits keeps
            // the button off. For other codes any non-empty number passes the next check.
            if ("86" == countryCode) { // 国内
                if (et_phone.text.length < 11) {
                    btn_ok.setEnabled(false)
                    return
                }
            }
            if (TextUtils.isEmpty(et_phone.text)) {
                btn_ok.setEnabled(false)
                return
            }
            val authcode = et_authcode.text
            // The SMS or voice code needs at least 6 characters, while the email and TOTP codes
            // only need to be non-empty when their rows are visible.
            if (authcode.length < 6) {
                btn_ok.setEnabled(false)
                return
            }
            val emailCode = et_email_code.text
            if (lyt_email_code.visibility == View.VISIBLE && TextUtils.isEmpty(emailCode)) {
                btn_ok.setEnabled(false)
                return
            }
            if (lyt_totp.visibility == View.VISIBLE && TextUtils.isEmpty(et_totp.text)) {
                btn_ok.setEnabled(false)
                return
            }
            // Reached only when every check passes. The watcher runs only on text edits, so
            // changing the country alone does not re-check the button.
            btn_ok.setEnabled(true)
        }
    }
}
