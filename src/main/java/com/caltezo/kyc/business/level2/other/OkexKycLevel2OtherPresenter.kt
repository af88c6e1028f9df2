/*
 * Holds the whole level 2 form in one shared IntlKycLevel2Body and sends it when the type 5 images
 * arrive. init seeds the body from the nationality id, an optional saved level 2 draft and the
 * level 1 answers. The page-level methods then overwrite fields and images in place, and only
 * replaceType5Images triggers submit. Because every method writes the same instance, the order of
 * calls decides which values win.
 */
package com.caltezo.kyc.business.level2.other

import com.alibaba.fastjson.JSON
import com.caltezo.core.ktx.showToastRes
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.util.SPUtils
import com.caltezo.kyc.R
import com.caltezo.kyc.bean.ImageInfo
import com.caltezo.kyc.bean.IntlKycLevel1Body
import com.caltezo.kyc.bean.IntlKycLevel2Body
import com.caltezo.kyc.common.KycCacheKeys
import com.caltezo.kyc.net.KycApiService
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper

class OkexKycLevel2OtherPresenter : OkexKycLevel2OtherContract.Presenter {

    private var view: OkexKycLevel2OtherContract.View2? = null

    /**
     * Reset to false on each attachView and set to true only after a successful submit.
     */
    var submitted = false
    val body: IntlKycLevel2Body = IntlKycLevel2Body()

    override fun attachView(view: OkexKycLevel2OtherContract.View2) {
        this.submitted = false
        this.view = view
    }

    /**
     * Precedence example: a draft with firstName A plus level 1 firstName B ends with B, because
     * the level 1 block runs after the draft has replaced the form.
     */
    override fun init(nationalityId: String, level1Body: String?, level2Body: String?) {
        body.countryId = nationalityId
        if (level2Body.isNullOrBlank().not()) {
            val localForm = JSON.parseObject(level2Body, IntlKycLevel2Body.IntlKycLevel2From::class.java)
            body.form = localForm
        }
        // Level 1 data overrides the identity fields of a restored level 2 form
        if (level1Body.isNullOrBlank().not()) {
            val level1Form = JSON.parseObject(level1Body, IntlKycLevel1Body.LevelOneForm::class.java)
            body.form.country = nationalityId
            body.form.firstName = level1Form.firstName
            body.form.lastName = level1Form.lastName
            body.form.certificateType = level1Form.certificateType
            body.form.passportNo = level1Form.passportNo
            when (level1Form.certificateType) {
                // When the level 1 certificate type is 2, any restored idCard is blanked to an
                // empty string; other types keep it.
                2 -> body.form.idCard = ""
            }
        }
        // This runs whether or not a draft was restored, so images are never carried over and each
        // page must supply them again.
        body.form.images.clear()
    }

    override fun detachView() {}

    override fun getCountryId(): String? {
        return body.countryId
    }

    /**
     * The adapter uses this value to choose the credentials page.
     */
    override fun getCertificateType2(): Int {
        return body.form.certificateType
    }

    fun fillPersonalInfo(
        firstName: String,
        lastName: String,
        nationality: String,
        fullName: String,
        passName: String,
        birthDay: String,
        passportNo: String,
        driverNumber: String,
        vnCertificateFileType: Int,
        taxIdNumber: String,
        idCard: String
    ) {
        // Overwrites both countryId and form.country with the nationality passed here, replacing
        // what init set.
        body.countryId = nationality
        body.form.firstName = firstName
        body.form.lastName = lastName
        body.form.country = nationality
        body.form.fullName = fullName
        body.form.passName = passName
        body.form.birthDay = birthDay
        body.form.passportNo = passportNo
        body.form.driverNumber = driverNumber
        body.form.vnCertificateFileType = vnCertificateFileType
        body.form.taxIdNumber = taxIdNumber
        body.form.idCard = idCard
    }

    fun fillAddress(
        currentCountry: String, postCode: String, detailAddress: String, unitNo: String,
        storeyNo: String, roadAddress: String, city: String, province: String
    ) {
        body.form.currentCountry = currentCountry
        body.form.detailAddress = detailAddress
        body.form.postCode = postCode
        body.form.unitNo = unitNo
        body.form.storeyNo = storeyNo
        body.form.roadAddress = roadAddress
        body.form.city = city
        body.form.provice = province
    }

    fun setImage(imageInfo: ImageInfo) {
        // Keeps at most one image of the given type. For example, [type1 A, type3 B] plus type1 C
        // becomes [type3 B, type1 C], with the new image going last.
        val imageInfos = body.form.images.filter {
            it.imageType == imageInfo.imageType
        }
        body.form.images.removeAll(imageInfos)
        body.form.images.add(imageInfo)
    }

    fun replaceImages(imageInfos: HashMap<Int, ImageInfo>) {
        // Drops every image of types 1, 2 and 31 to 34, even when the map has no image of that
        // type. It then adds all map values in HashMap iteration order, ignoring the keys and
        // whatever imageType the values carry.
        val imageInfosNeedRemove = body.form.images.filter {
            it.imageType == 1 || it.imageType == 2 || it.imageType == 31 || it.imageType == 32 || it.imageType == 33 || it.imageType == 34
        }
        body.form.images.removeAll(imageInfosNeedRemove)
        body.form.images.addAll(imageInfos.values)
    }

    // Replaces the type 5 images and submits the whole form
    fun replaceType5Images(imageInfos: ArrayList<ImageInfo>) {
        val imageInfosNeedRemove = body.form.images.filter {
            it.imageType == 5
        }
        body.form.images.removeAll(imageInfosNeedRemove)
        body.form.images.addAll(imageInfos)
        submit(body)
    }

    /**
     * The body parameter is the shared field. The callback is built with this presenter, the same
     * object that destroy passes to SubHelper.cancel.
     */
    private fun submit(body: IntlKycLevel2Body) {
        view?.showLoading()
        ServiceManager.getService(KycApiService::class.java)
            .submitIntlKycLevel2(body)
            .subscribe(object : BaseHttpCallback<BaseResp<String>>(this) {
                override fun onResponse(resp: BaseResp<String>?): Boolean {
                    view?.hideLoading()
                    if (resp != null && resp.code == 0) {
                        // On code 0 the draft cache is cleared before the view is notified; the
                        // activity's onSubmitSuccess then closes the screen.
                        submitted = true
                        SPUtils.clear(KycCacheKeys.level2Key())
                        R.string.kyc_submit_success.showToastRes()
                        view?.onSubmitSuccess()
                    } else {
                        val msg = resp?.msg
                        if (msg != null) {
                            msg.showToastText()
                        } else {
                            R.string.err_kyc.showToastRes()
                        }
                    }
                    return true
                }

                override fun onException(e: Throwable?): Boolean {
                    view?.hideLoading()
                    val message = e?.message
                    if (message != null) {
                        message.showToastText()
                    } else {
                        R.string.err_kyc.showToastRes()
                    }
                    return false
                }
            })
    }

    override fun reload() {}

    /**
     * Cancels through SubHelper, asks the view to show its error state, then drops the view so
     * that later callbacks skip all view calls.
     */
    override fun destroy() {
        SubHelper.cancel(this)
        view?.showError()
        view = null
    }

}
