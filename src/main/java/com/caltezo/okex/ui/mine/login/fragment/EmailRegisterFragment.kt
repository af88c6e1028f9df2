/*
 * Email registration built on BaseRegisterFragment. sendCode requests an email code for the
 * trimmed address and passes the result to onSendCodeResult, which starts or resets the countdown.
 * submitRegister checks the address format and broker readiness, sends the password both plain and
 * through AccountManager's applyCipher, and passes success data to handleLoginResult. The register
 * button is disabled during the request and re-enabled on any response or failure.
 */
package com.caltezo.okex.ui.mine.login.fragment

import android.os.Bundle
import android.view.View
import com.caltezo.biz.bean.common.EmailRegistReq
import com.caltezo.biz.bean.common.LoginBean
import com.caltezo.biz.config.getOrDefault
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.core.ktx.showToastRes
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.util.DensityUtil2
import com.caltezo.okex.R
import com.caltezo.okex.coin.Analytics
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper

class EmailRegisterFragment : BaseRegisterFragment() {

    override fun isDynamicExchange(): Boolean {
        return "KEY_SUPPORT_DYNAMIC_EXCHANGE".getOrDefault(false)
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        super.initViews(view, savedInstanceState)
        etUsername.hint = getString(R.string.email_only)
        etSecret.hint = getString(R.string.email_authcode)
    }

    override fun sendCode() {
        // Disabled before the request so repeated taps cannot send again. On failure,
        // resetCountdown is called instead.
        tvSendSec.isEnabled = false
        val accountName = etUsername.text.toString().trim()
        val service = ServiceManager.getService(ApiService::class.java)
        service.sendEmailAuthcodeBeforeLogin(3011, accountName).subscribe(object : HttpCallback<BaseResp<Void>>(this, true) {
            override fun onResponse(resp: BaseResp<Void>?): Boolean {
                // A null response is ignored, so the countdown is neither started nor reset.
                resp?.let { onSendCodeResult(it.code, it.msg, accountName) }
                return true
            }

            override fun onFail(e: HttpException?): Boolean {
                tvSendSec.resetCountdown()
                return true
            }
        })
    }

    override fun submitRegister() {
        var accountName = etUsername.text.toString().trim()
        if (!DensityUtil2.isEmail(accountName)) {
            R.string.bind_email_error_602.showToastRes()
            return
        }

        // Checked after the email format, so a bad address shows its own error first.
        if (!isBrokerReady()) {
            R.string.select_exchange_prompt.showToastRes()
            return
        }

        Analytics.onEvent("user_email")
        btnRegister.isEnabled = false
        val params = EmailRegistReq()
        params.loginName = accountName
        params.password = vEyePass.getText()
        params.passwordHash = AccountManager.getInstance().applyCipher(vEyePass.getText())
        // The form has a single password field, so its text also serves as the confirmation.
        params.passwordConfirm = vEyePass.getText()
        params.validateCode = etSecret.text.toString().trim()
        val service = ServiceManager.getService(ApiService::class.java)
        service.emailRegist(params.loginName, params).subscribe(object : HttpCallback<BaseResp<LoginBean.LoginResp>>(this, true) {
            override fun onResponse(resp: BaseResp<LoginBean.LoginResp>): Boolean {
                // A code-0 response without data counts as a failure and shows the server message.
                if (resp.code != 0 || resp.data == null) {
                    resp.msg.showToastText()
                } else {
                    handleLoginResult(resp.data)
                }
                btnRegister.isEnabled = true
                return false
            }

            override fun onFail(e: HttpException?): Boolean {
                btnRegister.isEnabled = true
                return false
            }
        })
    }

    override fun maskAccountName(accountName: String): String {
        var name: String = accountName
        if (accountName.contains('@')) {
            val idx = accountName.indexOf('@')
            name = "${accountName[0]}***${accountName.substring(idx until accountName.length)}"
        }
        return name
    }

    override fun onSendCodeResult(code: Int, msg: String, accountName: String) {
        // Code 0 starts the countdown and shows two toasts, first the masked address and then a
        // success message. Any other code resets the countdown and shows the server message.
        when (code) {
            0 -> {
                tvSendSec.startCountdown()
                (getString(R.string.send_to) + " " + maskAccountName(accountName)).showToastText()
                R.string.Register_send_message_success.showToastRes()
            }
            else -> {
                tvSendSec.resetCountdown()
                msg.showToastText()
            }
        }
    }

    override fun onLazyUnload() {
        super.onLazyUnload()
        SubHelper.cancelAll(this)
    }
}
