/*
 * Fetches the country list once through KycApiService and keeps it in a process-wide
 * companion-object cache, so later requests answer from memory. loadCountries is the single entry
 * point; findCountryById builds on it and scans whatever list it returns. The cache counts as
 * missing whenever the list has no items, so an empty or failed reply leads to a fresh request on
 * the next call. release cancels subscriptions registered under the companion and empties the
 * cache.
 */
package com.caltezo.kyc.business.country

import com.caltezo.core.base.MvpView
import com.caltezo.core.net.http.BaseResp
import com.caltezo.kyc.bean.CountryBean
import com.caltezo.kyc.net.KycApiService
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper

/**
 * 国家（地区）列表获取
 */
class CountryRepository internal constructor() {

    companion object CompanionRepository {

        /**
         * Shared by all callers in the process; setCachedCountries replaces it wholesale and never
         * merges.
         */
        private var countries = ArrayList<CountryBean>()

        private fun setCachedCountries(res: ArrayList<CountryBean>) {
            countries = res
        }

        private fun cachedCountries(): ArrayList<CountryBean> {
            return countries
        }

        fun release() {
            // The companion is the key here, the same object passed to BaseHttpCallback in
            // loadCountries.
            SubHelper.unsubscribe(this)
            // Empties the list in place; callbacks receive this cached list itself, so any caller
            // still holding it sees it emptied too.
            cachedCountries().clear()
        }

        /**
         * 请求网络，获取国家（地区）列表
         * @param view 当前视图，为空，不展示loading视图
         * @param callBack 回调，返回数据
         *
         * @see cachedCountries，从缓存中获取国家（地区）列表
         * @see BaseResp.data 网络返回原数据
         */
        fun loadCountries(view: MvpView? = null, callBack: (ArrayList<CountryBean>?) -> Unit) {
            val countries = cachedCountries()
            if (countries.isEmpty()) {
                view?.showLoading()
                ServiceManager.getService(KycApiService::class.java)
                        .loadCountryList()
                        .subscribe(object : BaseHttpCallback<BaseResp<ArrayList<CountryBean>>>(this) {
                            override fun onResponse(t: BaseResp<ArrayList<CountryBean>>?): Boolean {
                                view?.hideLoading()
                                // Only a non-null response with code exactly 0 counts as success;
                                // any other code, or a null code, yields null and leaves the cache
                                // unchanged.
                                if (t == null || t.code == null || t.code != 0) {
                                    callBack(null)
                                } else {
                                    // The callback then receives the newly cached list itself, not
                                    // a copy.
                                    setCachedCountries(t.data)
                                    callBack(cachedCountries())
                                }
                                return true
                            }

                            override fun onException(e: Throwable?): Boolean {
                                view?.hideLoading()
                                // The cache stays empty here, so the next call tries the network
                                // again.
                                callBack(null)
                                return false
                            }

                        })
            } else {
                // A cache hit calls back synchronously, before loadCountries returns, and never
                // shows the loading view.
                callBack(cachedCountries())
            }
        }

        /**
         * 根据国家（地区）id，获取国家（地区）对象
         * 若国家（地区）列表为空，会请求网络获取国家（地区）列表
         * @param view 当前视图，为空，不展示loading视图
         * @param countryId 国家（地区）ID
         * @param callBack 回调，返回数据
         *
         * @see loadCountries，请求网络，获取国家（地区）列表
         */
        fun findCountryById(view: MvpView?, countryId: String?, callBack: (CountryBean?) -> Unit) {
            // A null, empty or whitespace-only id such as "  " answers null at once without
            // touching the cache or the network.
            if (countryId == null || countryId.isBlank()) {
                callBack(null)
            } else {
                loadCountries(view) {
                    if (it == null || it.size == 0) {
                        callBack(null)
                    } else {
                        // Linear scan comparing ids by exact string equality; if two entries share
                        // an id, the earlier one wins.
                        for (country: CountryBean in it) {
                            if (country.id == countryId) {
                                callBack(country)
                                // Leaves only the lambda, skipping the trailing callBack(null), so
                                // the callback runs exactly once.
                                return@loadCountries
                            }
                        }
                        callBack(null)
                    }
                }
            }
        }

    }

}
