/*
 * Wraps the network calls for the home screen. loadHomeCommon chooses which API service fetches
 * the shared home payload and reports the outcome through the caller's two lambdas. On either
 * outcome it runs refreshCallback first. requestTotalAsset returns a Flowable that tags each asset
 * response with the request that produced it. The repository passes itself to every HttpCallback
 * and passes the same object to SubHelper in unsubscribe.
 */
package com.caltezo.okex.ui.home

import com.caltezo.biz.bean.HomeCommonResp
import com.caltezo.biz.bean.TotalAssetReq
import com.caltezo.biz.bean.TotalAssetResp
import com.caltezo.biz.config.getOrDefault
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.CoinAllApiService
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper
import io.reactivex.Flowable

class HomeDataRepository(
    val refreshCallback: () -> Unit
) : Unsubscribable {

    fun loadHomeCommon(
        callback: (HomeCommonResp) -> Unit,
        errorCallBack: (HttpException?) -> Unit
    ) {
        // When the dynamic-exchange flag is on (it is false if unset), signed-out users go through
        // CoinAllApiService. Signed-in users, and everyone when the flag is off, use ApiService.
        val request = if (
            "KEY_SUPPORT_DYNAMIC_EXCHANGE".getOrDefault(false)
        ) {
            if (!AccountManager.getInstance().isLoggedIn()) {
                ServiceManager.getService(CoinAllApiService::class.java).requestHomeCommon()
            } else {
                ServiceManager.getService(ApiService::class.java).requestHomeCommon()
            }
        } else {
            ServiceManager.getService(ApiService::class.java).requestHomeCommon()
        }
        request.subscribe(object : HttpCallback<BaseResp<HomeCommonResp>>(this) {
            override fun onResponse(response: BaseResp<HomeCommonResp>?): Boolean {
                // This runs before the result is checked, so the owner's refresh hook fires
                // whether or not the payload is usable.
                refreshCallback()
                // Success needs both code 0 and non-null data. For example, code 0 with null data
                // still goes to handleError.
                if (response?.data != null && response.code == 0) {
                    callback.invoke(response.data)
                } else {
                    handleError(response?.code!!, response.msg)
                }
                return false
            }

            override fun onFail(e: HttpException?): Boolean {
                refreshCallback()
                errorCallBack.invoke(e)
                return false
            }
        })
    }

    /**
     * The response alone does not say which target it answers, so the request is paired with it.
     * This lets a caller merge several targets in one stream.
     */
    fun requestTotalAsset(req: TotalAssetReq) : Flowable<Pair<TotalAssetReq, BaseResp<TotalAssetResp>>> {
        return ServiceManager.getService(ApiService::class.java)
            .requestTotalAsset(req)
            .map { Pair(req, it) }
    }

    private fun handleError(code: Int, msg: String?) {
        // These response codes force a logout
        if (code == 800 || code == 4001) {
            AccountManager.getInstance().logout()
        }
        // A toast appears only when the server sent a message; a null msg shows nothing.
        msg?.showToastText()
    }

    override fun unsubscribe() = SubHelper.unsubscribe(this)
}
