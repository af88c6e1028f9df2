/*
 * Callbacks a strategy view uses to report order results, refresh and reset requests, and
 * submit-button enablement.
 */
package com.caltezo.okex.ui.futures.trade.strategy

import com.caltezo.biz.bean.futures.BaseFuturesTradeRes
import com.caltezo.core.net.http.BaseResp

interface StrategyListener {
    fun onOrderResult(type: Int, resp: BaseResp<BaseFuturesTradeRes>)
    fun onRefresh()
    fun onReset()
    fun onSubmitEnabledChanged(enabled: Boolean)
}
