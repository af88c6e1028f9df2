/*
 * Adapts the shared login form for phone numbers: a numeric keyboard, visible area-code and
 * forgot-password views, and digits-only validation. The area code sent at login comes from the
 * inherited country field. That field changes only when the user picks an entry in the country
 * sheet. The country list is fetched from the server on the first tap, cached, and reused on later
 * taps. Broker support comes from a config flag that falls back to false.
 */
package com.caltezo.okex.ui.mine.login.fragment

import android.os.Bundle
import android.text.InputType
import android.view.View
import com.caltezo.biz.bean.common.CountriesResp
import com.caltezo.biz.bean.common.CountryBean
import com.caltezo.biz.config.getOrDefault
import com.caltezo.biz.net.ApiService
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.okex.R
import com.caltezo.okex.ui.mine.login.SupportStatesFragment
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper

class PhoneLoginFragment : MasterLoginFragment() {

    /**
     * Empty until a fetch returns data, so a null or empty reply makes the next tap request the
     * list again.
     */
    private val mCountries by lazy {
        ArrayList<CountryBean.Country>()
    }

    override fun initViews(view: View, bundle: Bundle?) {
        super.initViews(view, bundle)
        tvForgotPass.visibility = View.VISIBLE
        tvAreaCode.visibility = View.VISIBLE
        etUsername.setHint(R.string.phone_number)
        // Limits the keyboard only; isValidInput still checks for digits when login is requested.
        etUsername.inputType = InputType.TYPE_CLASS_NUMBER
        tvAreaCode.setOnClickListener {
            showCountries()
        }
    }

    override val areaCode: String get() {
        // Read on every access, so a country picked after the view was built is used by the next
        // login.
        return country.telephoneCode
    }

    private fun showCountries() {
        if (mCountries.isNotEmpty()) {
            showSupportStates(mCountries)
        } else {
            ServiceManager.getService(ApiService::class.java).getCountries()
                    .subscribe(object : HttpCallback<BaseResp<CountriesResp>>(this, true) {
                        override fun onResponse(resp: BaseResp<CountriesResp>?): Boolean {
                            resp?.data?.let {
                                // toCountryList is called twice: one result fills the cache and
                                // the other is handed to the sheet.
                                mCountries.addAll(it.toCountryList())
                                showSupportStates(it.toCountryList())
                            }
                            return true
                        }

                        // A failed fetch is silent and leaves the current area code unchanged.
                        override fun onFail(e: HttpException?): Boolean {
                            return true
                        }
                    })
        }
    }

    private fun showSupportStates(list: ArrayList<CountryBean.Country>) {
        val supportStatesFragment = SupportStatesFragment()
        supportStatesFragment.setCountries(list)
        // The sheet receives the current code together with the list.
        supportStatesFragment.setPhoneCode(country.telephoneCode)
        supportStatesFragment.setOnCountrySelectedListener(object : SupportStatesFragment.CountrySelectListener {
            override fun onCountrySelected(lang: CountryBean.Country?) {
                lang?.let {
                    // A null selection changes nothing. Otherwise the label shows the code with a
                    // plus sign and its tag holds the bare code; for example, code 44 shows +44
                    // with tag 44.
                    country = lang
                    tvAreaCode.text = "+" + country.telephoneCode
                    tvAreaCode.tag = country.telephoneCode
                }
            }
        })
        supportStatesFragment.show(fragmentManager, "SupportStatesFragment")
    }

    override fun isValidInput(accountName: String): Boolean {
        return accountName.isDigitsOnly()
    }

    override fun isBrokerSupported(): Boolean {
        // Config lookup that yields false when the key has no value.
        return "KEY_SUPPORT_DYNAMIC_EXCHANGE".getOrDefault(false)
    }

    override fun onLazyUnload() {
        super.onLazyUnload()
        SubHelper.unsubscribe(this)
    }
}
