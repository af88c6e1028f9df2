/*
 * Saves the currency symbol from a successful user-info response into SwapSettings. The next
 * FuturesManager.fetchCoins then sees a changed currency and fetches again. Failures and other
 * codes are ignored, and both handlers return false.
 */
package com.caltezo.okex.swap.manager

import com.caltezo.biz.app.BizModule
import com.caltezo.biz.bean.swap.FutureUserInfoRequest
import com.caltezo.biz.swap.settings.SwapSettings
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException

internal class FuturesUserInfoCallback(lifeTag: Any) :
    HttpCallback<BaseResp<FutureUserInfoRequest.FutureUserInfoRes>>(lifeTag) {

    override fun onFail(ex: HttpException): Boolean {
        return false
    }

    override fun onResponse(resp: BaseResp<FutureUserInfoRequest.FutureUserInfoRes>): Boolean {
        // Only code 0 with data stores the account's pricing currency as the valuation currency.
        if (resp.code == 0 && resp.data != null) {
            SwapSettings.setValuationCurrency(
                BizModule.instance.appContext,
                resp.data.currencySymbol
            )
        }
        return false
    }
}
