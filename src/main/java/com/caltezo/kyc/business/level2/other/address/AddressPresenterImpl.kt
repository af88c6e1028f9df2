/*
 * Keeps an in-memory address draft and stores it as JSON under the key "address" in the preference
 * store named by KycCacheKeys.level2Key(). submitAddress or saveCheckState creates and fills the
 * draft, and saveDraft writes it only once one of them has run. loadForm prefers a stored draft
 * over the passed form, and in both cases resolves the country through CountryRepository before
 * calling showAddress on the view. destroy drops the draft and the view, so a later save writes
 * nothing until the draft is filled again.
 */
package com.caltezo.kyc.business.level2.other.address

import com.alibaba.fastjson.JSON
import com.caltezo.core.util.SPUtils
import com.caltezo.kyc.bean.IntlKycLevel2Body
import com.caltezo.kyc.business.country.CountryRepository
import com.caltezo.kyc.common.KycCacheKeys

class AddressPresenterImpl : AddressContract.AddressPresenter {
    private val spName: String
    private var view: AddressContract.AddressView? = null
    /**
     * Stays null until submitAddress or saveCheckState runs; saveDraft skips the write while it is
     * null.
     */
    private var cache: CacheInfo? = null

    init {
        spName = KycCacheKeys.level2Key()
    }

    override fun attachView(baseView: AddressContract.AddressView) {
        view = baseView
    }

    override fun detachView() {
    }

    override fun submitAddress(
        currentCountry: String,
        postCode: String,
        detailAddress: String,
        unitNo: String,
        storeyNo: String,
        roadAddress: String,
        city: String,
        province: String,
        isDefault: Boolean
    ) {
        // submitAddress overwrites every field below, so unlike saveCheckState it has no need to
        // read the stored draft first.
        if (cache == null) {
            cache = CacheInfo()
        }

        cache?.run {
            this.country = currentCountry
            this.postCode = postCode
            this.detailAddress = detailAddress
            this.unitNo = unitNo
            this.storeyNo = storeyNo
            this.roadAddress = roadAddress
            this.city = city
            this.province = province
            this.isDefault = isDefault
        }
    }

    override fun saveCheckState(isDefault: Boolean) {
        // A cache created here starts from the stored draft; without one it keeps empty strings for
        // every address field, so a later draft saves only the check state.
        if (cache == null) {
            val stored = SPUtils.getString("address", null, spName)
            cache = if (stored.isNullOrBlank()) CacheInfo() else JSON.parseObject(stored, CacheInfo::class.java)
        }
        cache?.isDefault = isDefault
    }

    /**
     * Each call replaces the whole stored draft with the current cache, so fields never set since
     * the cache was created are saved as empty strings.
     */
    override fun saveDraft() {
        cache?.also {
            SPUtils.put(
                "address",
                JSON.toJSONString(it),
                spName
            )
        }
    }

    override fun loadForm(form: IntlKycLevel2Body.IntlKycLevel2From) {
        val cacheInfo = SPUtils.getString("address", null, spName)
        // A stored draft wins over the form, including its own isDefault, so the form values show
        // only when no draft or a blank one is stored.
        if (!cacheInfo.isNullOrBlank()) {
            val info = JSON.parseObject(cacheInfo, CacheInfo::class.java)
            CountryRepository.findCountryById(
                view,
                info.country
            ) { bean ->
                view?.showAddress(
                    bean,
                    info.postCode,
                    info.detailAddress,
                    info.unitNo,
                    info.storeyNo,
                    info.roadAddress,
                    info.city,
                    info.province,
                    info.isDefault
                )
            }
        } else {
            // Without a draft the check state is always shown as true, matching the CacheInfo
            // default.
            CountryRepository.findCountryById(
                view,
                form.currentCountry
            ) { bean ->
                view?.showAddress(
                    bean,
                    form.postCode,
                    form.detailAddress,
                    form.unitNo,
                    form.storeyNo,
                    form.roadAddress,
                    form.city,
                    form.provice,
                    true
                )
            }
        }
    }

    override fun reload() {
    }

    override fun destroy() {
        cache = null
        // showError is sent while the view reference is still set; after the next line the call
        // would reach nothing.
        view?.showError()
        view = null
    }

    /**
     * Parsed back by fastjson, so it keeps a no-argument constructor and mutable properties; keys
     * missing from stored JSON keep these defaults.
     */
    class CacheInfo {
        var country: String = ""
        var postCode: String = ""
        var detailAddress: String = ""
        var unitNo: String = ""
        var storeyNo: String = ""
        var roadAddress: String = ""
        var city: String = ""
        var province: String = ""
        var isDefault: Boolean = true
    }
}
