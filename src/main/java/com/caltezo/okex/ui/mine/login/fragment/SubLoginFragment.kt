/*
 * Runs the sub-account login flow on top of BaseLoginFragment's form. onLoginRequested trims and
 * validates the name, ciphers the password, and sends a SubLoginReq to the brokers service or the
 * standard ApiService, depending on a config flag. On a zero response code, the account and token
 * go into SessionStore, and step2Type then picks TOTP entry, an SMS dialog or direct completion
 * through onLoginResp. Other codes and failures end in toasts. The inherited loginAccount and
 * username fields carry state into the callback.
 */
package com.caltezo.okex.ui.mine.login.fragment

import android.os.Bundle
import android.text.InputType
import android.view.View
import com.caltezo.biz.bean.common.LoginBean
import com.caltezo.biz.bean.common.SubLoginReq
import com.caltezo.biz.config.getOrDefault
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.BrokersApiService
import com.caltezo.core.ktx.showToastRes
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.common.SessionStore
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.okex.R
import com.caltezo.okex.coin.generalErrorMessage
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper

/**
 * Login screen for sub-accounts; it hides the forgot-password link and the area code, and takes
 * a plain-text account name.
 */
class SubLoginFragment : BaseLoginFragment() {
    override fun initViews(view: View, savedInstanceState: Bundle?) {
        super.initViews(view, savedInstanceState)
        tvForgotPass.visibility = View.GONE
        tvAreaCode.visibility = View.GONE
        etUsername.setHint(R.string.child_account_name)
        etUsername.inputType = InputType.TYPE_CLASS_TEXT
    }

    override fun onLoginRequested() {
        val accountName = etUsername.text.toString()
        // The trimmed name is stored before validation, and the callback later saves the session
        // under it; the password is not trimmed.
        this.loginAccount = accountName.trim()
        val pass = etEyePass.text.toString()

        // The format check runs before the blank check, so an empty name (length 0 < 6) shows
        // referer_error, not the enter-username message.
        if (!isValidInput(loginAccount)) {
            R.string.referer_error.showToastRes()
            return
        }

        if (loginAccount.isBlank() || pass.isBlank()) {
            getString(R.string.please_enter_username_and_password).showToastText()
            return
        }

        val cipherStr = AccountManager.getInstance().applyCipher(pass)
        // The request carries both the raw password and its ciphered form.
        val req = SubLoginReq(loginAccount, pass, cipherStr)

        // The flag defaults to false and also decides, after success, whether the locking exchange
        // is set.
        val isUsingBroker = "KEY_SUPPORT_DYNAMIC_EXCHANGE".getOrDefault(false)
        (if (isUsingBroker)
            ServiceManager.getService(BrokersApiService::class.java).subLogin(req)
        else
            ServiceManager.getService(ApiService::class.java).subLogin(req))
                .subscribe(object : HttpCallback<BaseResp<LoginBean.LoginResp>>(this, true) {
                    override fun onResponse(resp: BaseResp<LoginBean.LoginResp>?): Boolean {
                        // A null response counts as handled and does nothing.
                        if (resp == null) {
                            return true
                        }
                        if (resp.code == 0) {
                            // The session is saved before any second verification step is chosen.
                            SessionStore.setAccount(loginAccount, resp.data.token)
                            if (isUsingBroker)
                                setLockingExchange(resp.data?.currentBid)

                            // A value of 1 opens TOTP input; 2 first sets username to the returned
                            // phone, then opens the SMS dialog; any other value completes login.
                            when (resp.data.step2Type) {
                                1 -> {
                                    showTotpInput(resp.data.step2Type)
                                }
                                2 -> {
                                    username = resp.data.phone
                                    showSmsDialog(true, resp.data.step2Type, resp.data.behavior)
                                }
                                else -> {
                                    onLoginResp(resp.data)
                                }
                            }

                        } else {
                            // Non-zero codes show the server's message.
                            resp.msg.showToastText()
                        }
                        return true
                    }

                    override fun onFail(e: HttpException?): Boolean {
                        e?.toast(e.generalErrorMessage())
                        return false
                    }

                })
    }

    /**
     * 6 to 20 characters, only digits and ASCII letters, with at least one letter.
     */
    override fun isValidInput(accountName: String): Boolean {
        if (accountName.length < 6 || accountName.length > 20) {
            return false
        }
        // These are character codes for ASCII 0-9, A-Z and a-z.
        val digitRange = IntRange(48, 57)
        val upperRange = IntRange(65, 90)
        val lowerRange = IntRange(97, 122)
        var allDigits = true
        for (c in accountName) {
            if (digitRange.contains(c.toInt())) {
                continue
            }
            if (upperRange.contains(c.toInt())) {
                allDigits = false
            } else if (lowerRange.contains(c.toInt())) {
                allDigits = false
            } else {
                return false
            }
        }
        // For example, "abc123" passes, "123456" fails as all digits, and "abc_12" fails at the
        // underscore.
        return !allDigits
    }

    /**
     * The flag check in onLoginRequested is separate from this method.
     */
    override fun isBrokerSupported(): Boolean {
        return false
    }

    override fun onLazyUnload() {
        super.onLazyUnload()
        // Clears SubHelper subscriptions registered for this fragment.
        SubHelper.unsubscribeAll(this)
    }
}
