/*
 * Decides from the flow, nationality and step whether to request disclaimer text, then fetches it
 * from the KYC or big-trading service and passes it to the attached view. Both requests treat
 * results the same way: a successful response with non-blank content shows that content, and every
 * other outcome, errors included, sends null. attachView must be called before checkDisclaimer for
 * results to reach a view. destroy drops the view, so later callbacks reach nothing.
 */
package com.caltezo.kyc.business.level3

import com.caltezo.core.net.http.BaseResp
import com.caltezo.kyc.bean.BigTradingVerifyDisclaimerBean
import com.caltezo.kyc.bean.RecordDisclaimerBean
import com.caltezo.kyc.common.KycFileUtils
import com.caltezo.kyc.net.BigTradingVerifyApiService
import com.caltezo.kyc.net.KycApiService
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.ServiceManager

class RecordPresenterImpl : RecordContract.RecordPresenter {

    private var view: RecordContract.RecordView? = null

    override fun attachView(viewBase: RecordContract.RecordView) {
        view = viewBase
    }

    override fun checkDisclaimer(difInfo: KycVideoUiBaseFragment.VideoParams) {
        // Example: in the KYC flow a Chinese nationality fetches at step 2 and any other
        // nationality at step 3; the big-trading flow fetches at step 2; other steps or fromType
        // values do nothing.
        when (difInfo.fromType) {
            "route_kyc_video/kyc" -> {
                // In the KYC flow nationalityId must be non-null, since !! throws on null.
                if (KycFileUtils.isChineseNationality(difInfo.nationalityId!!)) {
                    if (difInfo.step == 2) fetchRecordDisclaimer()
                } else {
                    if (difInfo.step == 3) fetchRecordDisclaimer()
                }
            }
            "route_kyc_video/btv" -> {
                if (difInfo.step == 2) fetchBigTradingDisclaimer()
            }
        }
    }

    private fun fetchRecordDisclaimer() {
        ServiceManager
                .getService(KycApiService::class.java)
                .loadRecordCerInfo()
                .subscribe(object : BaseHttpCallback<BaseResp<RecordDisclaimerBean>>(this) {
                    override fun onResponse(resp: BaseResp<RecordDisclaimerBean>?): Boolean {
                        if (resp != null && resp.code == 0) {
                            // isNullOrBlank treats missing data, null content and whitespace-only
                            // text alike, and each of these clears the text.
                            if (resp.data?.content.isNullOrBlank()) {
                                view?.setDisclaimerText(null)
                                return true
                            }
                            view?.setDisclaimerText(resp.data.content)
                            return true
                        }
                        // A null response or a non-zero code also sends null.
                        view?.setDisclaimerText(null)
                        return true
                    }

                    override fun onException(e: Throwable?): Boolean {
                        view?.setDisclaimerText(null)
                        // onException returns false, while every onResponse path returns true.
                        return false
                    }
                })
    }

    /**
     * Handles results exactly as fetchRecordDisclaimer does, but calls the big-trading service.
     */
    private fun fetchBigTradingDisclaimer() {
        ServiceManager
                .getService(BigTradingVerifyApiService::class.java)
                .loadBigTaradingVerifyDisclaimer()
                .subscribe(object : BaseHttpCallback<BaseResp<BigTradingVerifyDisclaimerBean>>(this) {
                    override fun onResponse(resp: BaseResp<BigTradingVerifyDisclaimerBean>?): Boolean {
                        if (resp != null && resp.code == 0) {
                            if (resp.data?.content.isNullOrBlank()) {
                                view?.setDisclaimerText(null)
                                return true
                            }
                            view?.setDisclaimerText(resp.data.content)
                            return true
                        }
                        view?.setDisclaimerText(null)
                        return true
                    }

                    override fun onException(e: Throwable?): Boolean {
                        view?.setDisclaimerText(null)
                        return false
                    }
                })
    }

    override fun reload() {

    }

    /**
     * With view set to null, the view?. calls in pending callbacks do nothing.
     */
    override fun destroy() {
        this.view = null
    }

    override fun detachView() {

    }

}
