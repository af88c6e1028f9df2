/*
 * Submits the level 2 identity-card step. submitIdCard packs a country id and the front and back
 * images into a new body, sends it through the KYC API service, and reports the outcome to the
 * attached view. The view set by attachView stays until destroy, and every call on it is
 * null-safe, so a response that arrives after destroy touches nothing. On success the level 2
 * draft cache is cleared and the returned kyc id is passed to the view.
 */
package com.caltezo.kyc.business.level2.cn

import com.caltezo.core.ktx.showToastRes
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.util.SPUtils
import com.caltezo.kyc.R
import com.caltezo.kyc.bean.ImageInfo
import com.caltezo.kyc.bean.OkexKycLevel2Bean
import com.caltezo.kyc.bean.OkexKycLevel2Body
import com.caltezo.kyc.common.KycCacheKeys
import com.caltezo.kyc.net.KycApiService
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper

class OkexKycLevel2CnPresenter : IdCardContract.IdCardPresenter {

    private var view: IdCardContract.IdCardView? = null

    /**
     * Resolved once when the presenter is built, then reused on each successful submit.
     */
    private val cacheKey = KycCacheKeys.level2Key()

    override fun attachView(view: IdCardContract.IdCardView) {
        this.view = view
    }

    override fun detachView() {}

    override fun reload() {}

    override fun submitIdCard(countryId: String, frontImageInfo: ImageInfo, backImageInfo: ImageInfo) {
        view?.showLoading()
        // Each call builds a fresh body, so repeated submits never pile up images; the front image
        // is always added before the back one.
        val body = OkexKycLevel2Body().apply {
            this.countryId = countryId
            form.images.add(frontImageInfo)
            form.images.add(backImageInfo)
        }
        ServiceManager.getService(KycApiService::class.java)
            .submitOkexKycLevel2IdCard(body)
            .subscribe(object : BaseHttpCallback<BaseResp<OkexKycLevel2Bean>>(this) {
                override fun onResponse(resp: BaseResp<OkexKycLevel2Bean>?): Boolean {
                    view?.hideLoading()
                    // Only code 0 counts as success. A null response or any other code toasts the
                    // server message, or the generic error string when there is no message.
                    if (resp != null && resp.code == 0) {
                        // Drop the locally cached level 2 draft once the server accepted it
                        SPUtils.clear(cacheKey)
                        R.string.kyc_submit_success.showToastRes()
                        view?.onKycIdSaved(resp.data.kycId)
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

    override fun destroy() {
        SubHelper.cancel(this)
        view?.hideLoading()
        view = null
    }

}
