/*
 * Fills the info form from a locally stored draft when one exists, otherwise from the submitted
 * level-2 form. It also keeps an in-memory draft that commitCacheData writes to SPUtils as JSON.
 * saveDataToCache or setFormValid create and fill the draft, and destroy discards it, so a commit
 * after destroy writes nothing.
 */
package com.caltezo.kyc.business.level2.other.info

import android.util.Log
import com.alibaba.fastjson.JSON
import com.caltezo.core.util.SPUtils
import com.caltezo.kyc.bean.IntlKycLevel2Body
import com.caltezo.kyc.business.country.CountryRepository
import com.caltezo.kyc.common.KycCacheKeys

class InfoPresenterImpl : InfoContract.InfoPresenter {

    private var view: InfoContract.InfoView? = null
    /**
     * Passed with the "info" key to every SPUtils read and write here.
     */
    val cacheKey = KycCacheKeys.level2Key()
    private var cache: InfoCache? = null

    override fun attachView(view: InfoContract.InfoView) {
        this.view = view

    }

    override fun detachView() {
    }

    override fun reload() {
    }

    override fun destroy() {
        cache = null
        view?.showError()
        view = null
    }

    override fun loadUserInfo(textInfo: IntlKycLevel2Body.IntlKycLevel2From) {
        // The country lookup result arrives in this callback; first name, last name and
        // certificate type always come from textInfo, even when a draft is found.
        CountryRepository.findCountryById(view, textInfo.country) { country ->
            if (country == null) {
                view?.showCountryMissing()
            } else {
                var infos: InfoCache? = null
                val cacheInfo = SPUtils.getString("info",null,cacheKey)
                // A null or blank entry means no draft, so every field comes from textInfo and the
                // form is reported valid.
                if(cacheInfo.isNullOrBlank()){
                    view?.showUserInfo(country, textInfo.firstName,
                            textInfo.lastName, textInfo.fullName, textInfo.passName,
                            textInfo.birthDay, textInfo.certificateType,
                            textInfo.passportNo, textInfo.vnCertificateFileType,
                            textInfo.taxIdNumber, textInfo.driverNumber, textInfo.idCard,true)
                }else{
                    // A draft replaces textInfo for full name, pass name, birthday, certificate
                    // file type, tax code, driver number, ID card and validity.
                    infos = JSON.parseObject(cacheInfo,InfoCache::class.java)
                    view?.showUserInfo(country, textInfo.firstName,
                            textInfo.lastName, infos.fullName, infos.passName,
                            infos.birthday, textInfo.certificateType,
                            textInfo.passportNo, infos.vnCertificateFileType,
                            infos.taxIdNumber, infos.driverNumber, infos.idCard
                            , infos.formValid)
                }
            }
        }
    }

    override fun setFormValid(formValid: Boolean) {
        // Created lazily with defaults; if only this runs before commitCacheData, the stored draft
        // holds empty strings, and the next load shows those instead of the textInfo values.
        if(cache == null)
            cache = InfoCache()

        cache?.formValid = formValid
    }

    override fun saveDataToCache(formValid:Boolean,fullName: String, passName: String, birthday: String, passport: String, vnCertificateFileType:Int, taxCode: String, driverLisence: String, idCard: String) {
        Log.i("OkexKycLevel2InfoFragm","saveDataToCache")
        if(cache == null)
            cache = InfoCache()
        cache?.fullName = fullName
        cache?.passName = passName
        cache?.birthday = birthday
        cache?.passportNo = passport
        cache?.vnCertificateFileType = vnCertificateFileType
        cache?.taxIdNumber = taxCode
        cache?.driverNumber = driverLisence
        cache?.idCard = idCard
        cache?.formValid = formValid
    }

    override fun commitCacheData() {
        Log.i("OkexKycLevel2InfoFragm","commitCacheData")
        // Nothing is written until saveDataToCache or setFormValid has created the draft.
        cache?.let {
            Log.i("OkexKycLevel2InfoFragm","commitCacheData   not null")
            SPUtils.put("info",JSON.toJSONString(it),cacheKey)
        }
    }

    /**
     * Field names are what fastjson writes and reads back, so renaming one drops that value from
     * drafts already stored.
     */
    class InfoCache{
        var fullName = ""
        var passName = ""
        var vnCertificateFileType = 0
        var birthday = ""
        var passportNo = ""
        var taxIdNumber = ""
        var driverNumber = ""
        var idCard = ""
        var formValid = true
    }
}
