/*
 * Screen for changing the login password. initViews binds the layout to a ModifyLoginItem and
 * hands the included code group to the base class. It then wires the text watchers and the eye
 * toggle, and asks the server which code type and behavior apply. Every text change recomputes
 * whether submit is enabled. Submitting sends the codes with both passwords, plain and passed
 * through applyCipher; on success the user is logged out and sent to the login route.
 */
package com.caltezo.okex.ui.mine.security.modify

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.view.View
import com.caltezo.biz.bean.security.CodeVerifyResp
import com.caltezo.biz.bean.security.ModifyLoginItem
import com.caltezo.biz.bean.security.ModifyPassReq
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.core.ktx.showToastRes
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.okex.R
import com.caltezo.okex.databinding.ModifyLoginPassBinding
import com.caltezo.orouter.ORouter
import com.caltezo.requests.ServiceManager

/**
 * 修改登录密码
 */
class ModifyLoginPassFragment : ModifyBaseFragment() {
    /**
     * Holds the whole layout. It is a separate field from the base class's private binding, which
     * holds only the code group.
     */
    private var binding: ModifyLoginPassBinding? = null
    /**
     * Bound into the layout, so the typed passwords land here and its enable flag drives the
     * submit button.
     */
    private val modifyItem = ModifyLoginItem()
    override fun getLayoutId(): Int {
        return R.layout.fg_modify_login_pass
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        binding = ModifyLoginPassBinding.bind(view)
        binding?.setLoginItem(modifyItem)
        // Must come before setupListeners, which reads this group binding to attach its watchers
        // and send buttons.
        this.setBinding(binding?.viewAuthCodeGroup)
        getBinding()?.setAuthCode(getAuthCode())
        // The binding's own watchers, which write the texts into the item and the auth code, go
        // first, so that afterTextChanged below checks the values just typed.
        binding?.executePendingBindings()
        binding?.newPassEdit?.addTextChangedListener(this)
        binding?.newPassReEdit?.addTextChangedListener(this)
        binding?.originPassEdit?.addTextChangedListener(this)

        // A selected eye means the original password is shown. An unselected click switches to
        // visible-password input, a selected click switches back to hidden, and then the state
        // flips.
        binding?.eyeImage?.setOnClickListener {
            binding?.eyeImage?.let {
                if (!it.isSelected) {
                    binding?.originPassEdit?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                } else {
                    binding?.originPassEdit?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                }
                it.isSelected = !it.isSelected
            }
        }

        setupListeners()
        // The original password starts hidden, matching the eye's initial unselected state.
        binding?.originPassEdit?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        // Fills the code type and the behavior that the base class's send buttons read.
        notifyViewCreated()

        binding?.submitButton?.setOnClickListener(SubmitClickListener())
    }

    override fun afterTextChanged(s: Editable?) {
        // Called for all six watched fields: three code fields and three password fields. The
        // button is enabled only while both checks pass.
        modifyItem.enable.set(getAuthCode().checkValue() && modifyItem.checkValue())
    }

    private fun notifyViewCreated() {
        ServiceManager.getService(ApiService::class.java).modifyLoginPassGo()
            .subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<CodeVerifyResp>>(this) {
                override fun onResponse(resp: BaseResp<CodeVerifyResp>?): Boolean {
                    if (resp?.code != 0) {
                        resp?.msg?.let { it.showToastText() }
                    } else {
                        // Reached only when code is 0, so resp is non-null. type is observable for
                        // the layout, while behavior is a plain field.
                        getAuthCode().type.set(resp!!.data.type)
                        getAuthCode().behavior = resp.data.behavior
                    }
                    return true
                }
            })
    }

    private inner class SubmitClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // The original and new passwords go both as typed and through applyCipher, and
            // reNewPwd carries the repeated entry.
            ServiceManager.getService(ApiService::class.java)
                .modifyLoginPass(
                    ModifyPassReq(
                        emailCode = getAuthCode().emailCode,
                        googleCode = getAuthCode().googleCode,
                        newPwd = modifyItem.newPass,
                        originPwd = modifyItem.originPass,
                        phoneCode = getAuthCode().smsCode,
                        reNewPwd = modifyItem.newPassRe,
                        originPwdHash = AccountManager.getInstance().applyCipher(modifyItem.originPass),
                        newPwdHash = AccountManager.getInstance().applyCipher(modifyItem.newPass)
                    )
                ).subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<Void>>(this@ModifyLoginPassFragment) {
                    override fun onResponse(resp: BaseResp<Void>?): Boolean {
                        if (resp?.code != 0) {
                            resp?.msg?.let { it.showToastText() }
                        } else {
                            R.string.otc_modify_success.showToastRes()
                            // On success the host activity is finished, the account is logged out,
                            // and then the login route is opened from that same activity.
                            activity!!.finish()
                            AccountManager.getInstance().logout()
                            ORouter.create(activity!!).nav("login")
                        }
                        return true
                    }
                })
        }
    }
}
