/*
 * Email variant of the login screen. It shows the forgot-password link, hides the area-code
 * picker, switches the username field to plain text with an email hint, validates with isEmail and
 * reports an empty area code. Broker support follows the dynamic-exchange config, and unload also
 * cancels this fragment's subscriptions.
 */
package com.caltezo.okex.ui.mine.login.fragment

import android.os.Bundle
import android.text.InputType
import android.view.View
import com.caltezo.biz.config.getOrDefault
import com.caltezo.okex.R
import com.caltezo.rxutils.SubHelper

class EmailLoginFragment : MasterLoginFragment() {

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        super.initViews(view, savedInstanceState)
        tvForgotPass.visibility = View.VISIBLE
        tvAreaCode.visibility = View.GONE
        etUsername.setHint(R.string.email_only)
        etUsername.inputType = InputType.TYPE_CLASS_TEXT
    }

    fun getBtnLogin(): String? = null

    /** An email login has no dialling code. */
    override val areaCode: String get() = ""

    override fun isValidInput(accountName: String): Boolean {
        return accountName.isEmail()
    }

    override fun isBrokerSupported() = "KEY_SUPPORT_DYNAMIC_EXCHANGE".getOrDefault(false)

    override fun onLazyUnload() {
        super.onLazyUnload()
        SubHelper.cancelAll(this)
    }
}
