/*
 * Drives phone-number registration: choosing a country code, requesting an SMS or voice
 * verification code, and submitting the form. The area code starts at 86 and is replaced by the
 * country chosen in the country sheet. Each new choice also hides the voice switch and returns to
 * SMS mode. sendCode disables the send button, then starts or resets the countdown depending on
 * the reply; when a countdown finishes, the SMS/voice switch appears. submitRegister checks the
 * broker and disables the register button until a reply or failure arrives. A successful login
 * payload goes to handleLoginResult.
 */
package com.caltezo.okex.ui.mine.login.fragment

import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.biz.bean.common.CountriesResp
import com.caltezo.biz.bean.common.CountryBean
import com.caltezo.biz.bean.common.LoginBean
import com.caltezo.biz.bean.futures.PhoneRegistReq
import com.caltezo.biz.config.getOrDefault
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.showToastRes
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.widget.SecretCodeView
import com.caltezo.okex.R
import com.caltezo.okex.coin.Analytics
import com.caltezo.okex.ui.mine.login.SupportStatesFragment
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper

class PhoneRegisterFragment : BaseRegisterFragment() {
    private val tvAreaCode by bindView<TextView>(R.id.tv_area_code) // Country/Region
    private val llMsgPhoneSwitch by bindView<LinearLayout>(R.id.ll_msg_phone_switch)
    private val tvMsgPhoneSwitch by bindView<TextView>(R.id.tv_msg_phone_switch)
    /**
     * Passed as the mode argument of the pre-login code request. Only switchVerificationMode sets
     * it to 1, and resetVerificationMode returns it to 0.
     */
    private var verificationMode: Int = 0 // 0: SMS code, 1: voice code
    /**
     * Holds the selected country; it is a blank instance until initViews sets its code.
     */
    private var mCountry: CountryBean.Country = CountryBean.Country()
    /**
     * Filled from the first fetch that returns data, then reused for every later sheet.
     */
    private val countries = ArrayList<CountryBean.Country>()

    override fun isDynamicExchange(): Boolean {
        return "KEY_SUPPORT_DYNAMIC_EXCHANGE".getOrDefault(false)
    }

    override fun initViews(view: View, bundle: Bundle?) {
        super.initViews(view, bundle)
        tvAreaCode.visibility = View.VISIBLE

        tvAreaCode.setOnClickListener { showCountries() }

        etUsername.hint = getString(R.string.phone_number)
        // The phone keyboard also allows non-digit characters; the value is only trimmed before it
        // is sent.
        etUsername.inputType = InputType.TYPE_CLASS_PHONE

        etSecret.hint = getString(R.string.Account_authcode)

        llMsgPhoneSwitch.setOnClickListener { switchVerificationMode() }

        // Sets the default code on the current mCountry and mirrors it in the label text and tag,
        // matching the format used after a selection.
        mCountry.telephoneCode = "86"
        tvAreaCode.text = "+" + mCountry.telephoneCode
        tvAreaCode.tag = mCountry.telephoneCode
    }

    override fun onLazyUnload() {
        super.onLazyUnload()
        SubHelper.unsubscribe(this)
    }

    override fun sendCode() {
        // Disabling first also blocks switchVerificationMode, which acts only while this button is
        // enabled.
        tvSendSec.isEnabled = false
        val phoneNum = etUsername.text.toString().trim()
        val areaCode = mCountry.telephoneCode
        // phoneNum is captured before the call, so the toast masks the number that was actually
        // sent even if the field changes meanwhile.
        ServiceManager.getService(ApiService::class.java)
            .sendSmsAuthcodeBeforeLogin(3012, verificationMode, areaCode, phoneNum)
            .subscribe(
                object : HttpCallback<BaseResp<Void>>(this@PhoneRegisterFragment, true) {
                    override fun onResponse(resp: BaseResp<Void>?): Boolean {
                        // The reply's code and message go to onSendCodeResult together with the
                        // number that was sent.
                        resp?.let { onSendCodeResult(it.code, it.msg, phoneNum) }
                        return true
                    }

                    override fun onFail(e: HttpException?): Boolean {
                        // A network failure resets the countdown without showing a toast.
                        tvSendSec.resetCountdown()
                        return true
                    }
                })
    }


    private fun showCountries() {
        if (countries.isNotEmpty()) {
            showSupportStates(countries)
        } else {
            ServiceManager.getService(ApiService::class.java).getCountries()
                .subscribe(object : HttpCallback<BaseResp<CountriesResp>>(this, true) {
                    override fun onResponse(resp: BaseResp<CountriesResp>?): Boolean {
                        resp?.let {
                            // A non-zero code or null data shows the server message instead of
                            // opening the sheet.
                            if (it.code == 0 && it.data != null) {
                                countries.addAll(it.data.toCountryList())
                                showSupportStates(it.data.toCountryList())
                            } else {
                                it.msg.showToastText()
                            }
                        }
                        return true
                    }

                    override fun onFail(e: HttpException?): Boolean {
                        return true
                    }
                })
        }
    }

    private fun showSupportStates(list: ArrayList<CountryBean.Country>) {
        val supportStatesFragment = SupportStatesFragment()
        supportStatesFragment.setCountries(list)
        supportStatesFragment.setPhoneCode(mCountry.telephoneCode)
        supportStatesFragment.setOnCountrySelectedListener(object : SupportStatesFragment.CountrySelectListener {
            override fun onCountrySelected(lang: CountryBean.Country?) {
                lang?.let {
                    // The voice switch is hidden and SMS mode restored before the code changes, so
                    // a voice mode chosen for one region does not carry over to the next.
                    llMsgPhoneSwitch.visibility = View.GONE
                    resetVerificationMode()
                    mCountry = it
                    tvAreaCode.text = "+" + mCountry.telephoneCode
                    tvAreaCode.tag = mCountry.telephoneCode
                }
            }
        })
        supportStatesFragment.show(fragmentManager, "SupportStatesFragment")
    }

    override fun submitRegister() {
        if (!isBrokerReady()) {
            R.string.select_exchange_prompt.showToastRes()
            return
        }

        btnRegister.isEnabled = false
        Analytics.onEvent("user_phone")
        val req = PhoneRegistReq()
        // telephoneCode must be numeric: "86" becomes 86, and a non-numeric code would throw
        // NumberFormatException here.
        req.areaCode = mCountry.telephoneCode.toInt()
        req.loginName = etUsername.text.toString().trim()
        // The same trimmed text fills password, the applyCipher input and passwordConfirm, so the
        // confirmation always equals the password.
        req.password = vEyePass.text.trim()
        req.passwordHash = AccountManager.getInstance().applyCipher(vEyePass.text.trim())
        req.passwordConfirm = vEyePass.text.trim()
        // Whatever code was received, SMS or voice, is sent in the same validateCode field.
        req.validateCode = etSecret.text.toString().trim()

        ServiceManager.getService(ApiService::class.java).phoneRegist(req.loginName, req)
            .subscribe(object : HttpCallback<BaseResp<LoginBean.LoginResp>>(this, true) {
                override fun onFail(e: HttpException?): Boolean {
                    btnRegister.isEnabled = true
                    return true
                }

                // The response here is non-null. The button is re-enabled on every reply before
                // the code is checked.
                override fun onResponse(t: BaseResp<LoginBean.LoginResp>): Boolean {
                    btnRegister.isEnabled = true
                    if (t.code == 0 && t.data != null) {
                        handleLoginResult(t.data)
                    } else {
                        t.msg.showToastText()
                    }
                    return true
                }
            })
    }

    private fun switchVerificationMode() {
        // Switching is ignored while the send button is disabled, for example during a pending
        // send request.
        if (tvSendSec.isEnabled) {
            if (verificationMode == 0) {
                verificationMode = 1
                tvMsgPhoneSwitch.text = getString(R.string.sms_switch_to_sms_verification)
                tvSendSec.text = getString(R.string.sms_voice_verification)
                etSecret.hint = getString(R.string.sms_voice_verification_code)
            } else {
                resetVerificationMode()
            }
        }
    }

    private fun resetVerificationMode() {
        verificationMode = 0
        tvMsgPhoneSwitch.text = getString(R.string.sms_switch_to_voice_verification)
        tvSendSec.text = getText(R.string.send_authcode)
        etSecret.hint = getText(R.string.Account_authcode)
    }

    /**
     * Drops the last four characters; for example, 5551234567 becomes 555123, and input of four
     * characters or fewer gives an empty string.
     */
    override fun maskAccountName(accountName: String) = accountName.dropLast(4)

    /**
     * Code 0 starts the countdown and toasts the masked number; any other code resets the
     * countdown and shows the server message.
     */
    override fun onSendCodeResult(code: Int, msg: String, accountName: String) {
        when (code) {
            0 -> {
                // offer the voice-code switch once the countdown ends
                tvSendSec.startCountdown(object : SecretCodeView.OnFinishListener {
                    override fun onFinish() {
                        // Appears only after a successful send's countdown ends, so the voice
                        // option is offered once the first code has had time to arrive.
                        llMsgPhoneSwitch.visibility = View.VISIBLE
                    }
                })
                (getString(R.string.send_to) + " " + maskAccountName(accountName)).showToastText()
            }

            else -> {
                tvSendSec.resetCountdown()
                msg.showToastText()
            }
        }
    }

    companion object
}
