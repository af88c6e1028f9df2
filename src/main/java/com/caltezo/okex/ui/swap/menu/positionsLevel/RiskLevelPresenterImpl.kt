/*
 * Loads a contract's risk tiers and the user's own tier info through two requests started
 * together, and hands both to the view once both have answered. loadRiskLevels resets the state
 * and starts a new load generation. Each callback captures that generation and drops its result if
 * a newer load has started since. A counter joins the two callbacks: whichever finishes second
 * either shows the data or, if either part is missing, a generic error toast.
 */
package com.caltezo.okex.ui.swap.menu.positionsLevel

import com.caltezo.biz.bean.SwapRiskLevelBean
import com.caltezo.biz.bean.SwapUserRiskLevelBean
import com.caltezo.biz.net.SwapApiService
import com.caltezo.core.ktx.showToastRes
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.okex.R
import com.caltezo.requests.ServiceManager

class RiskLevelPresenterImpl : SwapRiskLevelContract.RiskLevelPresenter {

    /**
     * Set by attachView and cleared by destroy; every call on it is null-safe.
     */
    private var view: SwapRiskLevelContract.RiskLevelView? = null

    /**
     * Number of finished requests for the current generation, from 0 to 2.
     */
    private var loadCount = 0
    /**
     * Incremented once per load so that callbacks from an earlier load are ignored.
     */
    private var loadGeneration = 0
    private var riskLevels: List<SwapRiskLevelBean>? = null
    private var userRiskLevel: SwapUserRiskLevelBean? = null

    override fun reload() {

    }

    override fun attachView(baseView: SwapRiskLevelContract.RiskLevelView) {
        this.view = baseView
    }

    override fun detachView() {

    }

    override fun loadRiskLevels(contract: String?) {
        // Incrementing the generation first invalidates any callbacks still in flight from an
        // earlier load.
        loadGeneration++
        loadCount = 0
        riskLevels = null
        userRiskLevel = null
        // Empties the list right away so the previous contract's tiers aren't shown while loading.
        view?.showRiskLevels(null, null, 0, 0)
        if (contract != null) {
            // 获取仓位所有档位信息
            requestRiskLevelConfig(contract)
            // 当前用户在该交易对上的档位信息
            requestUserRiskLevel(contract)
        } else {
            // Without a contract no request is made; only the error toast is shown.
            showError(null)
        }
    }

    private fun requestRiskLevelConfig(contract: String) {
        val generation = loadGeneration
        ServiceManager.getService(SwapApiService::class.java).getRiskLevelConfig(contract)
                .subscribe(object : HttpCallback<BaseResp<List<SwapRiskLevelBean>>>(this) {
                    override fun onFail(exception: HttpException?): Boolean {
                        if (generation != loadGeneration) return false
                        riskLevels = null
                        onRequestFinished(contract)
                        return false
                    }

                    override fun onResponse(response: BaseResp<List<SwapRiskLevelBean>>?): Boolean {
                        if (generation != loadGeneration) return false
                        // A non-zero code or missing data is treated like a failure: the tiers
                        // stay null, so the join reports an error.
                        riskLevels = if (response == null || response.code != 0 || response.data == null) {
                            null
                        } else {
                            response.data
                        }
                        onRequestFinished(contract)
                        return false
                    }
                })
    }

    private fun requestUserRiskLevel(contract: String) {
        val generation = loadGeneration
        ServiceManager.getService(SwapApiService::class.java).getUserRiskLevelInfo(contract)
                .subscribe(object : HttpCallback<BaseResp<SwapUserRiskLevelBean>>(this) {
                    override fun onFail(exception: HttpException?): Boolean {
                        if (generation != loadGeneration) return false
                        userRiskLevel = null
                        onRequestFinished(contract)
                        return false
                    }

                    override fun onResponse(response: BaseResp<SwapUserRiskLevelBean>?): Boolean {
                        if (generation != loadGeneration) return false
                        // Unlike the tier request, the response code isn't checked here; only a
                        // null response or null data leaves this null.
                        userRiskLevel = response?.data
                        onRequestFinished(contract)
                        return false
                    }
                })
    }

    /**
     * The view is nulled after showError, so later callbacks can still set fields but reach no
     * screen.
     */
    override fun destroy() {
        riskLevels = null
        userRiskLevel = null
        view?.showError()
        view = null
    }

    /**
     * Called once per request of the current generation. Only the second call acts, and it shows
     * data only when both results are non-null.
     */
    private fun onRequestFinished(contract: String) {
        // Keeps the counter increment and the check of it together as one step.
        synchronized(this) {
            loadCount++
            // both requests have finished
            if (loadCount == 2) {
                if (riskLevels != null && userRiskLevel != null) {
                    if (userRiskLevel != null) {
                        riskLevels?.forEachIndexed { _, _ -> }
                    }
                    var showRiskLevels = riskLevels
                    var longAmount = 0
                    var shortAmount = 0
                    view?.showRiskLevels(showRiskLevels, userRiskLevel, longAmount, shortAmount)
                } else {
                    showError(null)
                }
            }
        }
    }

    private fun showError(error: String?) {
        // A null or blank message falls back to the generic error string; every call in this class
        // passes null.
        if (error.isNullOrBlank()) {
            R.string.err_common.showToastRes()
        } else if (error != null) {
            error.showToastText()
        }
    }
}
