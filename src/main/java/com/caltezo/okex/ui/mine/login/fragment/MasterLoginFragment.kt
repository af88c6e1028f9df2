/*
 * Checks the typed username and password, sends them to the login endpoint and routes the reply by
 * its second-step type. Subclasses supply the area code. They also supply the input and broker
 * checks inherited from BaseLoginFragment, and these are read each time login is requested. A
 * successful reply first stores the account and token in SessionStore. It then opens a TOTP
 * prompt, opens an SMS dialog, or passes the data to onLoginResp. Subscriptions held for this
 * fragment are released when it lazily unloads.
 */
package com.caltezo.okex.ui.mine.login.fragment

import com.caltezo.biz.bean.common.LoginBean
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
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

abstract class MasterLoginFragment : BaseLoginFragment() {
    /**
     * Fallback toast for a blank field; the string is resolved on first use rather than when the
     * fragment is constructed.
     */
    private val message by lazy {
        getString(R.string.please_enter_username_and_password)
    }

    override fun onLoginRequested() {
        val userName = etUsername.text.toString()
        // The trimmed name is kept in the inherited loginAccount field so the response callback
        // can reuse it for SessionStore; the password is not trimmed.
        loginAccount = userName.trim()
        val password = etEyePass.text
        // Blank checks run before the format and broker checks. For example, a username of two
        // spaces trims to empty and goes straight to the generic prompt.
        if (loginAccount.isNotBlank() && password.isNotBlank()) {

            if (!isValidInput(loginAccount)) {
                R.string.referer_error.showToastRes()
                return
            }

            if (!isBrokerResolved()) {
                R.string.select_exchange_prompt.showToastRes()
                return
            }

            val req = LoginBean.LoginReq()
            req.areaCode = areaCode
            req.loginName = loginAccount
            req.password = password

            // Both the raw password and its applyCipher result travel in the same request.
            req.passwordHash = AccountManager.getInstance().applyCipher(password)
            ServiceManager.getService(ApiService::class.java)
                .login(loginAccount, req)
                .subscribe(object : HttpCallback<BaseResp<LoginBean.LoginResp>>(this, true) {
                    override fun onResponse(resp: BaseResp<LoginBean.LoginResp>?): Boolean {
                        resp?.let {
                            if (it.code == 0) {
                                // The token is stored before branching on step2Type, so it is
                                // saved even when a second verification step follows.
                                SessionStore.setAccount(loginAccount, it.data.token)
                                // A step2Type of 1 opens TOTP input and 2 opens the SMS dialog;
                                // any other value, including 0, finishes login through
                                // onLoginResp.
                                when (it.data.step2Type) {
                                    1 -> {
                                        showTotpInput(it.data.step2Type)
                                    }
                                    2 -> {
                                        // The toast shows the phone with its last four characters
                                        // removed; for example, 5551234567 is shown as 555123
                                        // after the send_to text.
                                        username = resp.data.phone
                                        (getString(R.string.send_to) + " " +
                                                username.removeRange(username.length - 4,
                                                        username.length)).showToastText()

                                        showSmsDialog(true, resp.data.step2Type, resp.data.behavior)
                                    }
                                    else -> {
                                        onLoginResp(resp.data)
                                    }
                                }
                            } else {
                                // A non-zero code shows the server message and stores nothing.
                                resp.msg.showToastText()
                            }
                        }
                        return false
                    }

                    override fun onFail(e: HttpException?): Boolean {
                        // Only a non-null exception is toasted, using the text from
                        // generalErrorMessage.
                        e?.toast(e.generalErrorMessage())
                        return false
                    }
                })
        } else {
            message.showToastText()
        }
    }

    override fun onLazyUnload() {
        super.onLazyUnload()
        // Releases the subscriptions SubHelper holds for this fragment after the base unload runs.
        SubHelper.unsubscribe(this)
    }

    /**
     * Read once per login request into LoginReq.areaCode.
     */
    protected abstract val areaCode: String
}
