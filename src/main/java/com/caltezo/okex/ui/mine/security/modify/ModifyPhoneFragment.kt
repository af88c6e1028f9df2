/*
 * Lets the user bind a phone number or change the bound one, with isBind choosing the mode, the
 * title and which endpoints are called. initViews wires the data binding and then asks the server
 * (addPhoneGo or updatePhoneGo) for the verification settings; statusCallBack stores the returned
 * type and behavior in authCode. The send-code button uses that behavior to request an SMS to the
 * new number. The confirm button submits bindPhone or updatePhone with the new number, its SMS
 * code and the codes held in authCode, and finishes the host activity on success. phoneItem and
 * authCode are the state shared by all listeners and callbacks.
 */
package com.caltezo.okex.ui.mine.security.modify

import android.os.Bundle
import android.text.Editable
import android.view.View
import com.caltezo.biz.bean.security.CodeVerifyResp
import com.caltezo.biz.bean.security.ModifyPhoneItem
import com.caltezo.biz.bean.security.UpdatePhoneReq
import com.caltezo.biz.net.ApiService
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.okex.R
import com.caltezo.okex.databinding.BindPhoneBinding
import com.caltezo.requests.ServiceManager

class ModifyPhoneFragment : ModifyBaseFragment() {
    lateinit var binding: BindPhoneBinding
    private val layoutId = R.layout.fg_bind_phone
    val phoneItem = ModifyPhoneItem()

    override fun getLayoutId(): Int {
        return layoutId
    }

    /**
     * Only bind mode exposes the typed number; modify mode returns an empty string.
     */
    override fun getPhone(): String {
        if (isBind) {
            return phoneItem.phone
        } else {
            return ""
        }
    }
    /**
     * Must be set before initViews runs, since that method copies it into phoneItem and picks the
     * title and endpoints from it.
     */
    @JvmField
    var isBind: Boolean = false  // 是否是绑定手机

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        // Copied before the item is bound, so the item's own checks already see the right mode.
        phoneItem.isBind = isBind
        binding = BindPhoneBinding.bind(view)
        if (isBind) {
            binding.appBar.setTitle(getString(R.string.SetBindPhone))
        } else {
            binding.appBar.setTitle(getString(R.string.modify_bind))
        }
        binding.setItem(phoneItem)
        setBinding(binding.authCodeGroup)
        getBinding()?.setAuthCode(authCode)
        // The binding's own watchers, which write the texts into the items, go first, so that
        // afterTextChanged below checks the values just typed.
        binding.executePendingBindings()
        binding.newSmsCode.addTextChangedListener(this)
        setupListeners()
        binding.secretNewSmsCode.setOnClickListener(SendCodeClickListener())
        binding.confirmButton.setOnClickListener(ConfirmClickListener())
        requestSmsCode()
    }

    /**
     * Runs on edits of the new SMS code field; the button is enabled only when the phone item
     * validates, a region code is chosen and authCode validates.
     */
    override fun afterTextChanged(s: Editable?) {
        binding.confirmButton.isEnabled = phoneItem.checkValue() && binding.areaCode.countryCode.isNotEmpty() && authCode.checkValue()
    }

    private fun requestSmsCode() {
        if (isBind) {
            ServiceManager.getService(ApiService::class.java)
                .addPhoneGo()
                .subscribe(statusCallBack)
        } else {
            ServiceManager.getService(ApiService::class.java)
                .updatePhoneGo()
                .subscribe(statusCallBack)
        }
    }

    /**
     * On code 0 it keeps the verification type and behavior for later requests; on other codes it
     * shows the server message, and a null response changes nothing.
     */
    private val statusCallBack = object : HttpCallback.SimpleHttpCallback<BaseResp<CodeVerifyResp>>(this) {
        override fun onResponse(data: BaseResp<CodeVerifyResp>?): Boolean {
            when (data?.code) {
                0 -> {
                    authCode.type.set(data.data.type)
                    authCode.behavior = data.data.behavior
                }
                else -> data?.msg?.let {
                    it.showToastText()
                }
            }
            return true
        }
    }

    private inner class SendCodeClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // Sending is skipped while behavior equals -1 or the region code or phone is empty;
            // the countdown starts before the request goes out.
            if (authCode.behavior != -1 && !binding.areaCode.countryCode.isEmpty() && phoneItem.phone.isNotEmpty()) {
                binding.secretNewSmsCode.startCountdown()
                ServiceManager.getService(ApiService::class.java).sendSmsAuthcodeAfterLogin(authCode.behavior, 0, binding.areaCode.countryCode, phoneItem.phone)
                        .subscribe(SendCodeCallback())
            }
        }

        private inner class SendCodeCallback : HttpCallback.SimpleHttpCallback<BaseResp<Void>>(this@ModifyPhoneFragment) {

            override fun onResponse(data: BaseResp<Void>?): Boolean {
                when (data?.code) {
                    0 -> {
                        // Example: for phone "13812345678" the toast is the send_to_tail text
                        // followed by " 5678"; numbers of four characters or fewer get no toast.
                        if (phoneItem.phone.length > 4)
                            ("" + getString(R.string.send_to_tail) + " " + phoneItem.phone.substring(phoneItem.phone.length - 4, phoneItem.phone.length)).showToastText()
                    }
                    else -> {
                        // On failure the countdown is reset so the user can ask for a new code at
                        // once.
                        binding.secretNewSmsCode.resetCountdown()
                        data?.msg?.let {
                            it.showToastText()
                        }
                    }
                }
                return true
            }
        }
    }

    private inner class ConfirmClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            if (isBind) {
                // toInt() requires a numeric region code; a value with non-digits throws here.
                ServiceManager.getService(ApiService::class.java).bindPhone(binding.areaCode.countryCode.toInt(), this@ModifyPhoneFragment.phoneItem.phone,
                        phoneItem.newSmsCode, authCode.emailCode, authCode.googleCode).subscribe(BindPhoneCallback())
            } else {
                // Unlike bind mode, the modify request also carries authCode.smsCode.
                val call = ServiceManager.getService(ApiService::class.java).updatePhone(UpdatePhoneReq(authCode.emailCode, authCode.googleCode,
                        binding.areaCode.countryCode.toInt(), phoneItem.phone, phoneItem.newSmsCode, authCode.smsCode))
                call.subscribe(UpdatePhoneCallback())
            }
        }

        private inner class BindPhoneCallback  : HttpCallback.SimpleHttpCallback<BaseResp<Void>>(this@ModifyPhoneFragment) {
            override fun onResponse(data: BaseResp<Void>?): Boolean {
                when (data?.code) {
                    0 -> {
                        getString(R.string.recharge_his_status_success).let {
                            it.showToastText()
                        }
                        // Closes the host activity; if the fragment is already detached, activity
                        // is null and nothing happens.
                        activity?.finish()
                    }
                    else -> {
                        data?.msg?.let {
                            it.showToastText()
                        }
                    }
                }
                return true
            }
        }

        private inner class UpdatePhoneCallback: HttpCallback.SimpleHttpCallback<BaseResp<Void>>(this@ModifyPhoneFragment) {
            override fun onResponse(data: BaseResp<Void>?): Boolean {
                when (data?.code) {
                    0 -> {
                        getString(R.string.recharge_his_status_success).let {
                            it.showToastText()
                        }
                        activity?.finish()
                    }
                    else -> {
                        data?.msg?.let {
                            it.showToastText()
                        }
                    }
                }
                return true
            }
        }
    }
}
