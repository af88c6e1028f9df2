/*
 * Drives the level-1 identity form through two variants chosen by country. Country "CN" gets the
 * mainland form with full name and ID card; other countries get the international form with first
 * and last name, passport and a document type. Drafts live in one shared preference file: the save
 * methods write it, restoreForm reads it back, and a successful submit clears it. Results flow
 * only through the attached view, and an IP check runs on every "ev_network_change" event after
 * attachView.
 */
package com.caltezo.kyc.business.level1.okex

import com.alibaba.fastjson.JSON
import com.caltezo.biz.bean.common.IPCheckResp
import com.caltezo.biz.net.ApiService
import com.caltezo.core.ktx.showToastRes
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.util.SPUtils
import com.caltezo.kyc.R
import com.caltezo.kyc.bean.IntlKycLevel1Body
import com.caltezo.kyc.bean.OkexKycLevel1Body
import com.caltezo.kyc.business.country.CountryRepository
import com.caltezo.kyc.common.KycCacheKeys
import com.caltezo.kyc.net.KycApiService
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.RxBus
import com.caltezo.rxutils.SubHelper

class OkexKycLevel1PresenterImpl : OkexKycLevel1Contract.OkexKycLevel1Presenter {
    /**
     * Null before attachView and after destroy; every callback uses view?., so responses arriving
     * after destroy change nothing.
     */
    private var view: OkexKycLevel1Contract.OkexKycLevel1View? = null
    /**
     * Both variants write into this one file, so they share the countryId, firstName and lastName
     * keys, and clearing it wipes both drafts.
     */
    private val prefsName :String = KycCacheKeys.level1Key()
    override fun attachView(baseView: OkexKycLevel1Contract.OkexKycLevel1View) {
        view = baseView
        // The callback is built with this presenter, the same object that destroy passes to
        // SubHelper.unsubscribeAll.
        RxBus.observe("ev_network_change").subscribe(object :RxBus.EventCallback<String>(this, 0){
            override fun onEvent(event: String?) {
                checkIpAllowed()
            }
        })
    }

    override fun detachView() {
    }


    override fun restoreForm(countryId:String?,level1BodyJson:String?) {

        // Loads the country and fills the form either from the server's level-1 body or from the locally saved draft
        fun updateCountry(countryId: String,buildFromServer:Boolean) = CountryRepository.findCountryById(view,countryId) {
            // Fields reach the view only inside the CountryRepository callback, after the country
            // lookup for countryId.
            if(buildFromServer){
                // "CN" picks the mainland body class and form; any other id, for example "US",
                // parses the international body and shows the international form.
                if(countryId == "" || countryId == "CN"){
                    val level1 = JSON.parseObject(level1BodyJson, OkexKycLevel1Body.LevelOneForm::class.java)
                    view?.showSavedOkexForm(countryId,it, level1.fullName,level1.idCard)
                }else{
                    val intLevel1 = JSON.parseObject(level1BodyJson, IntlKycLevel1Body.LevelOneForm::class.java)
                    view?.showSavedIntlForm(countryId,it, intLevel1.firstName,intLevel1.lastName,intLevel1.passportNo,intLevel1.certificateType,intLevel1.passportNo)
                }
            }else {
                if(countryId == "" || countryId == "CN"){
                    val fullName = SPUtils.getString("fullName", "", prefsName)
                    val idCard = SPUtils.getString("idCard", "", prefsName)
                    view?.showSavedOkexForm(countryId,it, fullName,idCard)
                }else{
                    val lastName = SPUtils.getString("lastName", "",prefsName)
                    val firstName = SPUtils.getString("firstName", "",prefsName)
                    val passport = SPUtils.getString("passport", "",prefsName)
                    // A missing document type reads as 2, the same default saveIntlIdForm stores
                    // for a null type.
                    val certificateType = SPUtils.getInt("identityDocumentType", 2,prefsName)
                    val identityDocument = SPUtils.getString("identityDocument", "",prefsName)

                    view?.showSavedIntlForm(countryId,it, firstName,lastName,passport,certificateType,identityDocument)
                }
            }
        }

        // Server data wins only when both arguments are non-empty. Otherwise the draft's countryId
        // decides, and a blank draft countryId leaves the form untouched.
        if(!(countryId.isNullOrEmpty()) && !(level1BodyJson.isNullOrEmpty())){
            updateCountry(countryId!!,true)
        }else{
            SPUtils.getString("countryId", "",prefsName).run {
                if(!isNullOrBlank()){
                    updateCountry(this!!,false)
                }
            }
        }
    }

    override fun reload() {
    }


    /**
     * Nulls are stored as empty strings, so restoreForm reads back "" rather than null for fields
     * never filled.
     */
    override fun saveOkexForm(countryId: String?, fullName: String?, idCard: String?) {
        SPUtils.put("countryId", countryId ?: "", prefsName)
        SPUtils.put("fullName", fullName ?: "",prefsName)
        SPUtils.put("idCard", idCard ?: "",prefsName)
    }

    /**
     * No passport key is written here, and savePassportForm writes no document keys, so values
     * saved earlier by the other method stay in the file.
     */
    override fun saveIntlIdForm(countryId: String?, firstName: String?, lastName: String?, certificateType: Int?, certificateFile: String?) {
        SPUtils.put("countryId", countryId ?: "", prefsName)
        SPUtils.put("firstName", firstName ?: "", prefsName)
        SPUtils.put("lastName", lastName ?: "",prefsName)
        SPUtils.put("identityDocumentType", certificateType ?: 2,prefsName)
        SPUtils.put("identityDocument", certificateFile ?: "",prefsName)
    }

    override fun savePassportForm(countryId: String?, firstName: String?, lastName: String?, passport: String?) {
        SPUtils.put("countryId", countryId ?: "", prefsName)
        SPUtils.put("firstName", firstName ?: "",prefsName)
        SPUtils.put("lastName", lastName ?: "",prefsName)
        SPUtils.put("passport", passport ?: "",prefsName)
    }

    /**
     * The forbidden message is shown only when the code is 0, data is present and marked
     * forbidden, and the view's setupWindow() returns true. Every other response is ignored.
     */
    override fun checkIpAllowed() {
        ServiceManager.getService(ApiService::class.java).checkIP().subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<IPCheckResp>>(this) {
            override fun onResponse(resp: BaseResp<IPCheckResp>?): Boolean {
                if (resp != null
                    && resp.code == 0
                    && resp.data != null
                    && resp.data!!.forbidden) {
                    view?.run {
                        if (setupWindow()) {
                            view?.showForbiddenMessage(resp.data!!.message)
                        }
                    }
                }
                return true
            }
        })
    }

    override fun submitOkexLevel1(countryId: String, fullName: String, idCard: String) {
        // Loading is hidden first in both onResponse and onException, so every outcome ends it.
        view?.showLoading()
        ServiceManager.getService(KycApiService::class.java).submitOkexKycLevel1(OkexKycLevel1Body(countryId,
            OkexKycLevel1Body.LevelOneForm(fullName, idCard)))
            .subscribe(object : BaseHttpCallback<BaseResp<String>>(this) {
                override fun onResponse(resp: BaseResp<String>?): Boolean {
                    view?.hideLoading()
                    // Code 0 is success: the draft file is cleared before the view is told. A
                    // later restoreForm without server data then finds no countryId and shows
                    // nothing. On failure the server msg is toasted, falling back to
                    // R.string.err_kyc when resp or msg is null.
                    if (resp != null && resp.code == 0) {
                        SPUtils.clear(prefsName)
                        view?.onKycSubmitSuccess()
                    }else{
                        view?.run {
                            resp?.msg?.run { this.showToastText() } ?: R.string.err_kyc.showToastRes()
                        }
                    }
                    return true
                }

                override fun onException(e: Throwable?): Boolean {
                    view?.hideLoading()
                    view?.run {
                        e?.message?.run {  this.showToastText() } ?: R.string.err_kyc.showToastRes()
                    }
                    return false
                }
            })
    }

    /**
     * Same flow as submitOkexLevel1, with the international body and endpoint.
     */
    override fun submitIntlLevel1(countryId: String, firstName: String, lastName: String, passport: String,certificateType: Int) {
        view?.showLoading()
        ServiceManager.getService(KycApiService::class.java).submitIntlKycLevel1(IntlKycLevel1Body(countryId,
            IntlKycLevel1Body.LevelOneForm(firstName,lastName,passport,certificateType)))
            .subscribe(object : BaseHttpCallback<BaseResp<String>>(this) {
                override fun onResponse(resp: BaseResp<String>?): Boolean {
                    view?.hideLoading()
                    if (resp != null && resp.code == 0) {
                        SPUtils.clear(prefsName)
                        view?.onKycSubmitSuccess()
                    }else{
                        view?.run {
                            resp?.msg?.run { this.showToastText() } ?: R.string.err_kyc.showToastRes()
                        }
                    }
                    return true
                }

                override fun onException(e: Throwable?): Boolean {
                    view?.hideLoading()
                    view?.run {
                        e?.message?.run {  this.showToastText() } ?: R.string.err_kyc.showToastRes()
                    }
                    return false
                }
            })
    }

    /**
     * Subscriptions registered under this presenter are released first. Then showError runs on the
     * still-attached view before view is nulled.
     */
    override fun destroy() {
        SubHelper.unsubscribeAll(this)
        view?.showError()
        view = null
    }

}
