/*
 * Base for fragments that change security settings and need a group of email, Google and SMS code
 * fields. A subclass passes the group's binding to setBinding and then calls setupListeners. That
 * call makes the fragment the text watcher of the three code fields and attaches click handlers to
 * the SMS and email send buttons. Each send button starts its countdown and requests a code for
 * the behavior held in authCode. A nonzero response code resets the countdown, so the user can
 * press again. Subclasses must supply afterTextChanged and may override getPhone.
 */
package com.caltezo.okex.ui.mine.security.modify

import android.text.TextWatcher
import android.view.View
import com.caltezo.biz.bean.security.AuthCode
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.core.base.BaseFragment
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.okex.R
import com.caltezo.okex.databinding.AuthCodeGroupBinding
import com.caltezo.requests.ServiceManager

abstract class ModifyBaseFragment : BaseFragment(), TextWatcher {

    private var binding: AuthCodeGroupBinding? = null
    /**
     * One AuthCode per fragment. Its behavior is read when a send button is clicked, so a value
     * set later by a subclass is the one sent.
     */
    @JvmField protected val authCode = AuthCode()

    open fun setBinding(bi: AuthCodeGroupBinding?) {
        binding = bi
    }

    open fun getBinding(): AuthCodeGroupBinding? {
        return binding
    }

    open fun getAuthCode(): AuthCode {
        return authCode
    }

    /**
     * Call only after setBinding. Without a binding, each safe call here is skipped and no
     * listener is attached.
     */
    fun setupListeners() {
        getBinding()?.emailCode?.addTextChangedListener(this)
        getBinding()?.googleCode?.addTextChangedListener(this)
        getBinding()?.smsCode?.addTextChangedListener(this)
        getBinding()?.smsSecretCode?.setOnClickListener(SmsCodeClickListener())
        getBinding()?.emailSecretCode?.setOnClickListener(EmailCodeClickListener())
    }

    /**
     * These two stay empty because TextWatcher requires them. afterTextChanged is left abstract
     * for subclasses, which recompute state there.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * When this returns empty, the SMS success toast falls back to the current account's
     * toastPhone. A return of 13812345678 makes the toast end in 5678.
     */
    open fun getPhone(): String {
        return ""
    }

    private inner class SmsCodeClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // The countdown starts before the request is sent. It is reset when the response code
            // is nonzero or the request fails, so the user can ask again.
            getBinding()?.smsSecretCode?.startCountdown()
            ServiceManager.getService(ApiService::class.java).sendSmsAuthcodeAfterLogin(getAuthCode().behavior, 0, "", "")
                .subscribe(object : HttpCallback<BaseResp<Void>>(this@ModifyBaseFragment, true) {
                    override fun onResponse(resp: BaseResp<Void>?): Boolean {
                        // A null resp makes resp?.code null, which is not 0. It is therefore
                        // handled as a failure: the countdown resets and no toast appears.
                        if (resp?.code != 0) {
                            getBinding()?.smsSecretCode?.resetCountdown()
                            resp?.msg?.let { it.showToastText() }
                        } else {
                            if (getPhone().isNotEmpty()) {
                                // only the last four digits of the phone number are shown
                                "${getString(R.string.send_to_tail)} ${getPhone().takeLast(4)}".showToastText()
                            } else {
                                (getString(R.string.send_to_tail) + " " + AccountManager.getInstance().currentAccount.toastPhone).showToastText()
                            }
                        }
                        return true
                    }

                    override fun onFail(e: HttpException?): Boolean {
                        getBinding()?.smsSecretCode?.resetCountdown()
                        e?.message?.let { it.showToastText() }
                        return true
                    }

                })

        }
    }

    private inner class EmailCodeClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // The countdown here is reset only on a nonzero response code, because this callback
            // overrides onResponse alone.
            getBinding()?.emailSecretCode?.startCountdown()
            ServiceManager.getService(ApiService::class.java).sendEmailAuthcodeAfterLogin(getAuthCode().behavior, "")
                .subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<Void>>(this@ModifyBaseFragment) {
                    override fun onResponse(resp: BaseResp<Void>?): Boolean {
                        if (resp?.code != 0) {
                            getBinding()?.emailSecretCode?.resetCountdown()
                            resp?.msg?.let { it.showToastText() }
                        } else {
                            (getString(R.string.send_to) + " " + AccountManager.getInstance().currentAccount.toastEmail).showToastText()
                        }
                        return true
                    }
                })
        }
    }
}
