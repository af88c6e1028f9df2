/*
 * A screen that sets a trade password for the first time or changes an existing one. onStart reads
 * the account's isSetTradePwd flag to pick add or modify mode. It then calls a matching pre-check
 * endpoint, whose response supplies the behavior value and the type that decides which
 * verification fields appear. One shared text watcher enables the OK button only when every
 * visible field is filled. Sending an SMS code uses behavior and verifyMode, and the switch
 * between SMS and voice becomes available after a countdown ends. Submitting calls the add or
 * modify endpoint, and a successful add then reloads user info before the screen closes.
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
import com.caltezo.core.ktx.showToastRes
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.widget.AppBarView
import com.caltezo.core.widget.SecretCodeView
import com.caltezo.core.widget.o.OEdit
import com.caltezo.okex.R
import com.caltezo.requests.ServiceManager

class TradePwdActivity : BaseActivity() {
    private val layoutId = R.layout.activity_set_admin_pwd
    private val v_app_bar: AppBarView by bindView(R.id.v_app_bar)

    private val lyt_old_pwd: LinearLayout by bindView(R.id.lyt_old_pwd)
    private val old_pwd: OEdit by bindView(R.id.old_pwd)
    private val line_old_pwd: View by bindView(R.id.line_old_pwd)
    private val edit_pwd: OEdit by bindView(R.id.edit_pwd)
    private val edit_pwd_confirm: OEdit by bindView(R.id.edit_pwd_confirm)
    private val layout_authcode: LinearLayout by bindView(R.id.layout_authcode)
    private val et_authcode: EditText by bindView(R.id.edit_authcode)
    private val view_authcode: SecretCodeView by bindView(R.id.view_send_authcode)
    private val lyt_switch_phone: LinearLayout by bindView(R.id.rl_switch_sms_phone)
    private val lyt_switch_phone_inside: LinearLayout by bindView(R.id.ll_msg_phone_switch)
    private val tv_msg_phone_switch: TextView by bindView(R.id.tv_msg_phone_switch)
    private val tv_sms_code: TextView by bindView(R.id.tv_sms_code)
    private val line: View by bindView(R.id.line_authcode_toptcode)
    private val lyt_totp: LinearLayout by bindView(R.id.layout_toptcode)
    private val et_totp: OEdit by bindView(R.id.edit_toptCode)
    private val btn_ok: Button by bindView(R.id.btn_ok)
    /**
     * One watcher is shared by every input field, so any edit re-evaluates the whole form. The
     * button state is computed only on text edits, not when fields change visibility.
     */
    private var textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable) {
            // Hidden fields are skipped. For example, with new password "abc123" and confirmation
            // "abc123", the old password hidden, and the SMS row visible but empty, the button
            // stays disabled. Typing any code into the SMS field enables it.
            btn_ok.isEnabled = if (TextUtils.isEmpty(edit_pwd.text) || edit_pwd.text.toString().length < 6) {
                false
            } else {
                if (TextUtils.isEmpty(edit_pwd_confirm.text) || edit_pwd_confirm.text.toString().length < 6) {
                    false
                } else {
                    if (lyt_old_pwd.visibility == View.VISIBLE &&
                            (TextUtils.isEmpty(old_pwd.text) || old_pwd.text.toString().length < 6)
                    ) {
                        false
                    } else {
                        if (layout_authcode.visibility == View.VISIBLE &&
                                TextUtils.isEmpty(et_authcode.text)
                        ) {
                            false
                        } else {
                            if (lyt_totp.visibility == View.VISIBLE && TextUtils.isEmpty(et_totp.text)) {
                                false
                            } else {
                                true
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Holds 0 or 1, starts at 0 to match the SMS labels, is flipped by toggleVerifyMode and is
     * passed to the SMS send request.
     */
    private var verifyMode = 0
    /**
     * Copied from the pre-check response. It stays 0 until that response arrives, and sendSmsCode
     * sends whatever value it holds at the time.
     */
    private var behavior = 0

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initData() {
        // The old-password field is not registered here. onStart attaches it only in modify mode,
        // where that field is shown.
        edit_pwd.addTextWatcher(textWatcher)
        edit_pwd_confirm.addTextWatcher(textWatcher)
        et_authcode.addTextChangedListener(textWatcher)
        et_totp.addTextWatcher(textWatcher)
    }

    override fun onStart() {
        super.onStart()

        val account = AccountManager.getInstance().currentAccount
        // The same callback handles both pre-check endpoints. A code of 0 stores behavior and
        // reveals fields by type, and any other code shows the server's detail message.
        val callBack = object : HttpCallback.SimpleHttpCallback<BaseResp<SecurityBean.Behavior>>(this) {
            override fun onResponse(resp: BaseResp<SecurityBean.Behavior>): Boolean {
                if (resp.code == 0) {
                    behavior = resp.data.behavior
                    updateVisibility(resp.data.type)
                } else {
                    resp.detailMsg.showToastText()
                }
                return true
            }
        }
        // In modify mode the title changes and the old-password row appears. The OK button is
        // bound to either modifyTradePwd or addTradePwd, which decides which submit endpoint runs.
        if (account.isSetTradePwd) {
            v_app_bar.setTitle(getString(R.string.SetAdminPwd_update))
            lyt_old_pwd.visibility = View.VISIBLE
            line_old_pwd.visibility = View.VISIBLE
            old_pwd.addTextWatcher(textWatcher)
            ServiceManager.getService(ApiService::class.java)!!.preModifyTradePwd()
                    .subscribe(callBack)
            btn_ok.setOnClickListener { modifyTradePwd() }
        } else {
            ServiceManager.getService(ApiService::class.java)!!.preAddTradePwd()
                    .subscribe(callBack)
            btn_ok.setOnClickListener { addTradePwd() }
        }
    }

    /**
     * Only ever sets views to VISIBLE and never hides them. Type 1 shows SMS, type 0 shows TOTP,
     * and type 3 shows both plus the separator line. The send-code click listener is attached only
     * when the SMS row is shown.
     */
    private fun updateVisibility(type: Int) {
        if (type == 1 || type == 3) {
            layout_authcode.visibility = View.VISIBLE
            view_authcode.setOnClickListener { sendSmsCode() }
        }
        if (type == 0 || type == 3) {
            lyt_totp.visibility = View.VISIBLE
        }
        if (type == 3) {
            line.visibility = View.VISIBLE
        }
    }

    private fun sendSmsCode() {
        // Disabled before the request so repeated taps cannot send duplicate requests. It is
        // re-enabled here only on a nonzero code or a failure.
        view_authcode.isEnabled = false
        ServiceManager.getService(ApiService::class.java)!!.sendSmsAuthcodeAfterLogin(behavior, verifyMode, "", "").subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<Void>>(this) {
            override fun onResponse(resp: BaseResp<Void>): Boolean {
                if (resp.code == 0) {
                    // The switch row and its click handler are set up only after the countdown
                    // finishes, so the user can change the verification mode only between sends.
                    view_authcode.startCountdown(object : SecretCodeView.OnFinishListener {
                        override fun onFinish() {
                            lyt_switch_phone.visibility = View.VISIBLE
                            lyt_switch_phone_inside.visibility = View.VISIBLE
                            lyt_switch_phone_inside.setOnClickListener { toggleVerifyMode() }
                        }
                    })
                } else {
                    resp.msg.showToastText()
                    view_authcode.isEnabled = true
                }
                return true
            }

            // Re-enables the send button so the user can retry after a network failure.
            override fun onFail(exception: HttpException): Boolean {
                view_authcode.isEnabled = true
                return false
            }
        })
    }

    private fun addTradePwd() {
        val pwd = AccountManager.getInstance().applyCipher(edit_pwd.text.toString())
        val pwdConfirm = AccountManager.getInstance().applyCipher(edit_pwd_confirm.text.toString())
        val authCode = et_authcode.text.toString()
        val totpCode = et_totp.text.toString()
        // Sends both the raw new password and confirmation plus the ciphered new password, along
        // with whichever codes were entered. Empty strings are sent for hidden fields.
        ServiceManager.getService(ApiService::class.java)!!.addTradePwd(edit_pwd.text.toString(), edit_pwd_confirm.text.toString(), pwd, authCode, totpCode)
                .subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<Void>>(this) {
                    override fun onResponse(resp: BaseResp<Void>): Boolean {
                        if (resp.code == 0) {
                            R.string.set_success.showToastRes()
                            // A successful add does not close the screen directly. checkUserInfo
                            // refreshes the account and then closes or logs out.
                            checkUserInfo()
                        } else {
                            resp.msg.showToastText()
                        }
                        return true
                    }
                })
    }

    /**
     * Starts the futures user-info load and fetches account user info. On code 0 it updates the
     * stored account and closes, or logs out if no account is current. Code 800 also logs out. Any
     * other code leaves the screen open with no message.
     */
    private fun checkUserInfo() {
        FuturesCoinManager.loadUserInfo()
        ServiceManager.getService(ApiService::class.java)!!
                .loadUserInfo()
                .subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<LoginResp.UserInfo>>(this) {
                    override fun onResponse(resp: BaseResp<LoginResp.UserInfo>): Boolean {
                        if (resp.code == 0) {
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
     * Logs the current account out and closes this screen. Both logout paths in checkUserInfo come
     * here.
     */
    fun setupWindow() {
        AccountManager.getInstance().logout()
        this@TradePwdActivity.finish()
    }

    private fun modifyTradePwd() {
        val oldPwd = AccountManager.getInstance().applyCipher(old_pwd.text.toString())
        val newPwd = AccountManager.getInstance().applyCipher(edit_pwd.text.toString())
        val repeatedPwd = edit_pwd_confirm.text.toString()
        val authCode = et_authcode.text.toString()
        val totpCode = et_totp.text.toString()
        // Passes the raw old, new and repeated passwords together with the ciphered old and new
        // passwords and the verification codes.
        ServiceManager.getService(ApiService::class.java)!!.modifyTradePwd(old_pwd.text.toString(),
                edit_pwd.text.toString(), repeatedPwd, oldPwd, newPwd, authCode, totpCode)
                .subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<Void>>(this) {
                    override fun onResponse(resp: BaseResp<Void>): Boolean {
                        if (resp.code == 0) {
                            R.string.set_success.showToastRes()
                            // Sets the local flag without reloading user info, so the next visit
                            // opens in modify mode.
                            AccountManager.getInstance().currentAccount.isSetTradePwd = true
                            finish()
                        } else {
                            resp.msg.showToastText()
                        }
                        return true
                    }
                })
    }

    /**
     * Does nothing while the send button is disabled, such as during a pending send request.
     * Otherwise it flips verifyMode between 0 and 1 and swaps the three labels between the SMS and
     * voice wording, and the next sendSmsCode uses the new mode.
     */
    private fun toggleVerifyMode() {
        if (view_authcode.isEnabled) {
            if (verifyMode == 0) {
                verifyMode = 1
                tv_msg_phone_switch.setText(R.string.sms_switch_to_sms_verification)
                view_authcode.setText(R.string.sms_voice_verification)
                tv_sms_code.setText(R.string.sms_voice_verification_code)
            } else {
                verifyMode = 0
                tv_msg_phone_switch.setText(R.string.sms_switch_to_voice_verification)
                view_authcode.setText(R.string.send_authcode)
                tv_sms_code.setText(R.string.Account_authcode)
            }
        }
    }
}
