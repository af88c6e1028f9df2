/*
 * Sets a new asset password, or changes the existing one when `reset` is true; the flag picks the
 * title, the preload endpoint and the submit endpoint. `initViews` binds `modifyItem` and the base
 * class's `authCode`, and watches the three password fields. Through `afterTextChanged`, it keeps
 * `modifyItem.enable` equal to both `checkValue` results. `loadPassState` stores the required
 * verification type and behavior in `authCode`. Both submit paths share `modifyCallback`, which
 * toasts and finishes the activity on code 0.
 */
package com.caltezo.okex.ui.mine.security.modify

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.view.View
import com.caltezo.biz.bean.security.AddTradePassReq
import com.caltezo.biz.bean.security.CodeVerifyResp
import com.caltezo.biz.bean.security.ModifyAssetsPassItem
import com.caltezo.biz.bean.security.ModifyPassReq
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.core.ktx.showToastRes
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.okex.R
import com.caltezo.okex.databinding.FragmentModifyAssetsPassBinding
import com.caltezo.requests.ServiceManager

class ModifyAssetsPassFragment : ModifyBaseFragment() {
    /**
     * Must be set before `initViews`, since `initViews` and `loadPassState` read it.
     */
    @JvmField var reset: Boolean = false
    private val layoutId: Int = R.layout.fg_modify_assets_pass
    val modifyItem = ModifyAssetsPassItem()

    var binding: FragmentModifyAssetsPassBinding? = null

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        // Set before `bind` so the layout sees the mode on its first pass.
        modifyItem.isReset = reset
        binding = FragmentModifyAssetsPassBinding.bind(view)
        if (reset) {
            binding?.appBar?.setTitle(getString(R.string.SetAdminPwd_update))
        } else {
            binding?.appBar?.setTitle(getString(R.string.asset_money_pwd))
        }
        binding?.setItem(modifyItem)

        // Hands the auth-code group binding to the base class and gives it the shared `authCode`,
        // so these codes also count in `afterTextChanged`.
        setBinding(binding?.authCodeGroup)
        getBinding()?.setAuthCode(authCode)
        // The binding's watchers write the texts into the item first, then afterTextChanged checks them.
        binding?.executePendingBindings()
        binding?.etNewPass?.addTextChangedListener(this)
        binding?.etOriginPass?.addTextChangedListener(this)
        binding?.etRePass?.addTextChangedListener(this)
        binding?.ivEye?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // toggle visibility of the original password
                binding?.ivEye?.let {
                    // A selected eye means the password is showing, so a tap hides it. From the
                    // initial unselected state, the first tap reveals the text and selects the
                    // eye.
                    if (it.isSelected) {
                        binding?.etOriginPass?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    } else {
                        binding?.etOriginPass?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    }
                    it.isSelected = !it.isSelected
                }
            }
        })
        // Starts hidden, which matches an unselected eye.
        binding?.etOriginPass?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        setupListeners()

        loadPassState()
        binding?.btnSubmit?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (reset) {
                    // The change request sends the email code, the Google code and the SMS code.
                    // It carries the original and new passwords both as typed and after
                    // `applyCipher`.
                    ServiceManager.getService(ApiService::class.java).modifyAssetsPass(ModifyPassReq(authCode.emailCode,
                            authCode.googleCode, modifyItem.newPass, modifyItem.originPass, authCode.smsCode, modifyItem.rePass,
                            AccountManager.getInstance().applyCipher(modifyItem.originPass),
                            AccountManager.getInstance().applyCipher(modifyItem.newPass))).
                            subscribe(modifyCallback)
                } else {
                    // Unlike the change request, this one carries no email code, no original
                    // password and no ciphered values.
                    ServiceManager.getService(ApiService::class.java).addAssetsPass(AddTradePassReq(authCode.googleCode, modifyItem.newPass, authCode.smsCode, modifyItem.rePass)).
                            subscribe(modifyCallback)
                }
            }
        })
    }

    private fun loadPassState() {
        if (reset) {
            // Fetches which verification this operation requires before the user submits.
            ServiceManager.getService(ApiService::class.java).modifyAssetsPassGo().subscribe(verifyCallback)
        } else {
            ServiceManager.getService(ApiService::class.java).addAssetsPassGo().subscribe(verifyCallback)
        }
    }

    /**
     * Property initialisers run when the fragment is constructed, so this callback exists before
     * `initViews` calls `loadPassState`. A non-zero code leaves `authCode` unchanged and shows no
     * message.
     */
    private val verifyCallback: HttpCallback.SimpleHttpCallback<BaseResp<CodeVerifyResp>> = object : HttpCallback.SimpleHttpCallback<BaseResp<CodeVerifyResp>>(this) {

        override fun onResponse(resp: BaseResp<CodeVerifyResp>?): Boolean {
            if (resp?.code == 0) {
                authCode.type.set(resp.data.type)
                authCode.behavior = resp.data.behavior
            }
            return false
        }
    }

    val modifyCallback = object : HttpCallback.SimpleHttpCallback<BaseResp<Void>>(this) {
        override fun onResponse(resp: BaseResp<Void>?): Boolean {
            if (resp?.code == 0) {
                R.string.recharge_his_status_success.showToastRes()
                // `activity!!` throws if the fragment is detached when a success response arrives.
                activity!!.finish()
            } else {
                resp?.msg?.let {
                    it.showToastText()
                }
            }
            return false
        }
    }
    override fun afterTextChanged(editable: Editable?) {
        // For example, with valid codes but a missing confirmation password, `enable` stays false.
        modifyItem.enable.set(authCode.checkValue() && modifyItem.checkValue())
    }


}
