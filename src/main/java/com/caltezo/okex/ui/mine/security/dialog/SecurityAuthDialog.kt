/*
 * Shows a verification dialog where the user enters SMS, email and Google codes into a group bound
 * to one shared AuthCode, then hands the three codes to a callback the caller supplies. Each text
 * change in any of the three fields re-runs AuthCode.checkValue to enable or disable the confirm
 * button. The two send buttons start their countdown and request a code using the behavior stored
 * by setBehaviorAndType. On a response code of 0 they show where the code was sent; a non-zero
 * code or a failed request resets the countdown. Requests are subscribed with the dialog itself as
 * their owner, and onDetachedFromWindow passes that same object to SubHelper.unsubscribe.
 */
package com.caltezo.okex.ui.mine.security.dialog

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.caltezo.biz.bean.security.AuthCode
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.core.ktx.findView
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.util.UsernameMasker
import com.caltezo.core.widget.dialog.alert.AlertDialogBase
import com.caltezo.okex.R
import com.caltezo.okex.databinding.AuthCodeGroupBinding
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper

class SecurityAuthDialog(context: Context) : AlertDialogBase(context) {
    /**
     * Receives the codes in the order email, SMS, Google, which differs from the order in which
     * the fields are watched.
     */
    private var callback: ((String, String, String) -> Unit)? = null
    /**
     * This is shared state: the binding writes typed codes into it, the watchers validate it, the
     * send listeners read its behavior and the confirm button reads its codes.
     */
    val authCode = AuthCode()

    init {
        initView()
    }

    fun initView() {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_auth, null)
        view.findView<View>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        val tvSendPrompt = view.findView<TextView>(R.id.tv_send_prompt)
        val btnConfirm = view.findView<View>(R.id.btn_confirm)
        val authCodeGroupBinding = AuthCodeGroupBinding.bind(view.findViewById<View>(R.id.auth_group))
        // Attaches the shared AuthCode so that the fields and checkValue work on the same object.
        authCodeGroupBinding.setAuthCode(authCode)
        // the binding's watchers first, so that the check below sees the code just typed
        authCodeGroupBinding.executePendingBindings()
        val watcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Runs after every edit in any of the three fields, so the button enables as soon
                // as the edit that makes checkValue return true is made, and disables again if a
                // later edit makes it false.
                btnConfirm.isEnabled = authCode.checkValue()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        }
        authCodeGroupBinding.smsCode.addTextChangedListener(watcher)
        authCodeGroupBinding.googleCode.addTextChangedListener(watcher)
        authCodeGroupBinding.emailCode.addTextChangedListener(watcher)
        // The two listener constructors take the prompt view and the binding in opposite order.
        authCodeGroupBinding.smsSecretCode.setOnClickListener(SendSmsClickListener(this, authCodeGroupBinding, tvSendPrompt))
        authCodeGroupBinding.emailSecretCode.setOnClickListener(SendEmailClickListener(this, tvSendPrompt, authCodeGroupBinding))
        setCustomView(view)
        // Tapping confirm does not dismiss the dialog, and if no callback has been set the tap
        // does nothing.
        btnConfirm.setOnClickListener {
            callback?.invoke(authCode.emailCode, authCode.smsCode, authCode.googleCode)
        }
    }

    fun setCallback(callback: (String, String, String) -> Unit) {
        this.callback = callback
    }

    /**
     * Must be called before a send button is tapped, because the listeners read authCode.behavior
     * at click time rather than at construction.
     */
    fun setBehaviorAndType(behavior: Int, type: Int) {
        authCode.behavior = behavior
        authCode.type.set(type)
    }

    override fun onDetachedFromWindow() {
        // Passes the same dialog object that each HttpCallback was built with.
        SubHelper.unsubscribe(this)
        super.onDetachedFromWindow()
    }

    private class SendSmsClickListener(
        private val dialog: SecurityAuthDialog,
        private val binding: AuthCodeGroupBinding,
        private val tvSendPrompt: TextView
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            // The countdown starts before the request is sent. It is reset below when the response
            // code is not 0 or the request fails.
            binding.smsSecretCode.startCountdown()
            ServiceManager.getService(ApiService::class.java).sendSmsAuthcodeAfterLogin(dialog.authCode.behavior, 0, "", "")
                    .subscribe(object : HttpCallback<BaseResp<Void>>(dialog) {
                        override fun onResponse(response: BaseResp<Void>?): Boolean {
                            // Only a response code of 0 counts as sent. A null response goes to
                            // the else branch, which resets the countdown and shows nothing
                            // because msg is then null too.
                            if (response?.code == 0) {
                                tvSendPrompt.visibility = View.VISIBLE
                                // The prompt shows the masked phone number, while the toast uses
                                // the account's toastPhone.
                                tvSendPrompt.text = dialog.context.getString(R.string.send_to) +
                                        UsernameMasker.maskUsername(AccountManager.getInstance().currentAccount.phone)
                                (dialog.context.getString(R.string.send_to_tail) + " " +
                                        AccountManager.getInstance().currentAccount.toastPhone).showToastText()
                            } else {
                                binding.smsSecretCode.resetCountdown()
                                response?.msg?.let { it.showToastText() }
                            }
                            return true
                        }

                        override fun onFail(e: HttpException?): Boolean {
                            binding.smsSecretCode.resetCountdown()
                            // A failure without a message resets the countdown without showing a
                            // toast.
                            e?.message?.let { it.showToastText() }
                            return true
                        }
                    })
        }
    }

    private class SendEmailClickListener(
        private val dialog: SecurityAuthDialog,
        private val tvSendPrompt: TextView,
        private val binding: AuthCodeGroupBinding
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            // This follows the same countdown-first order as the SMS path.
            binding.emailSecretCode.startCountdown()
            ServiceManager.getService(ApiService::class.java)!!.sendEmailAuthcodeAfterLogin(dialog.authCode.behavior, "")
                    .subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<Void>>(dialog) {
                        override fun onResponse(response: BaseResp<Void>?): Boolean {
                            if (response?.code == 0) {
                                tvSendPrompt.text = dialog.context.getString(R.string.send_to) +
                                        UsernameMasker.maskEmail(AccountManager.getInstance().currentAccount.email)
                                (dialog.context.getString(R.string.send_to) + " " +
                                        AccountManager.getInstance().currentAccount.toastEmail).showToastText()
                            } else {
                                binding.emailSecretCode.resetCountdown()
                                response?.msg?.let { it.showToastText() }
                            }
                            return true
                        }

                        // Unlike the SMS path, a failure here only resets the countdown and shows
                        // no message.
                        override fun onFail(e: HttpException?): Boolean {
                            binding.emailSecretCode.resetCountdown()
                            return true
                        }
                    })
        }
    }
}
