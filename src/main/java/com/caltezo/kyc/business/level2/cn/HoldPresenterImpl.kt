/*
 * Sends a hand-held ID card image to the KYC service and reports the outcome to an attached view.
 * attachView must run before submitHold, or the loading indicator, toasts and setupWindow reach no
 * screen. destroy cancels subscriptions registered for this presenter and drops the view. On
 * success the cached level2 data under cacheKey is cleared. On failure the server message, or a
 * fallback error string, is shown as a toast.
 */
package com.caltezo.kyc.business.level2.cn

import com.caltezo.core.ktx.showToastRes
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.util.SPUtils
import com.caltezo.kyc.R
import com.caltezo.kyc.bean.IdCardHoldBody
import com.caltezo.kyc.bean.ImageInfo
import com.caltezo.kyc.common.KycCacheKeys
import com.caltezo.kyc.net.KycApiService
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper

class HoldPresenterImpl : HoldContract.HoldPresenter {

    private var view: HoldContract.HoldView? = null
    /**
     * Computed once at construction; the same key is cleared after a successful submission.
     */
    private val cacheKey = KycCacheKeys.level2Key()

    override fun attachView(view: HoldContract.HoldView) {
        this.view = view
    }

    override fun reload() {

    }

    override fun submitHold(kycId: Long, countryId: String, holdImageInfo: ImageInfo) {
        view?.showLoading()
        val body = IdCardHoldBody().apply {
            imageId = holdImageInfo.imageId
            // this@apply names the body's kycId, so the parameter of the same name is assigned to
            // it rather than to itself.
            this@apply.kycId = kycId
        }

        ServiceManager.getService(KycApiService::class.java).submitOkexKycLevel2HandIdCard(body).subscribe(
            object : BaseHttpCallback<BaseResp<String>>(this) {
                override fun onResponse(t: BaseResp<String>?): Boolean {
                    view?.hideLoading()
                    // Only code 0 counts as success; a null response or any other code goes to the
                    // error toast.
                    if (t != null && t.code == 0) {
                        // 清除level2相关本地数据
                        SPUtils.clear(cacheKey)

                        R.string.kyc_submit_success.showToastRes()
                        view?.setupWindow()
                    } else {
                        // A null response also makes t?.msg null, so it lands here and shows the
                        // generic err_kyc text.
                        if (t?.msg.isNullOrBlank()) {
                            R.string.err_kyc.showToastRes()
                        } else {
                            t?.msg?.let { it.showToastText() }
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

            }
        )
    }

    /**
     * Cancels work tied to this presenter and hides a spinner that may still be showing. It then
     * drops the view, so later callbacks' view?. calls do nothing.
     */
    override fun destroy() {
        SubHelper.unsubscribe(this)
        view?.hideLoading()
        view = null
    }

    override fun detachView() {

    }
}
