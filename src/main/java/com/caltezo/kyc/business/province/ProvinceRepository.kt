/*
 * Fetches provinces for one country through KycApiService and keeps the last successful list in
 * memory, remembering which country it belongs to.
 */
package com.caltezo.kyc.business.province

import com.caltezo.core.base.MvpView
import com.caltezo.core.net.http.BaseResp
import com.caltezo.kyc.bean.ProvinceBean
import com.caltezo.kyc.net.KycApiService
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.ServiceManager

/**
 * Process-wide cache of one country's provinces. Loads reach the network until one succeeds; later
 * calls for the same countryCode answer from memory.
 */
object ProvinceRepository {
    var provinces: ArrayList<ProvinceBean> = arrayListOf()
    private var provincesCountry: String? = null

    /**
     * 如果整个生命周期内首次需要请求网络 可以用此方法
     */
    fun loadProvinces(view: MvpView? = null, countryCode: String, callBack: (ArrayList<ProvinceBean>?) -> Unit) {
        // Example: after loading "X", a second call for "X" is answered from memory with no
        // loading indicator, while a call for "Y" goes to the network. A cached empty list is also
        // fetched again.
        if (provinces.isEmpty() || provincesCountry != countryCode) {
            view?.showLoading()
            val service = ServiceManager.getService(KycApiService::class.java)
            service.loadProvinceList(countryCode)
                .subscribe(object : BaseHttpCallback<BaseResp<ArrayList<ProvinceBean>>>(this) {
                    override fun onResponse(resp: BaseResp<ArrayList<ProvinceBean>>?): Boolean {
                        view?.hideLoading()
                        // Only code 0 counts as success. Any other code, or a null response,
                        // leaves the cache untouched and passes null to the callback.
                        when (resp?.code) {
                            0 -> {
                                provinces = resp.data
                                provincesCountry = countryCode
                                callBack(provinces)
                            }
                            else -> {
                                callBack(null)
                            }
                        }
                        return true
                    }

                    override fun onException(e: Throwable?): Boolean {
                        view?.hideLoading()
                        // A network failure also passes null, which the activity shows as an empty
                        // list.
                        callBack(null)
                        return false
                    }
                })
        } else {
            callBack(provinces)
        }
    }
}
