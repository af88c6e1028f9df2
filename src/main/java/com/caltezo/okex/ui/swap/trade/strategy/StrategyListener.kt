/*
 * Callbacks from a trade strategy view: refresh and clear requests, an order's result with its
 * price in local currency, and changes in whether submitting is allowed.
 */
package com.caltezo.okex.ui.swap.trade.strategy

import com.caltezo.biz.bean.swap.SwapBaseFuturesTradeRes
import com.caltezo.core.net.http.BaseResp

interface StrategyListener {
    fun onRefresh()
    fun onSubmitResult(type: Int, response: BaseResp<SwapBaseFuturesTradeRes>, price: Double)
    fun onCanSubmitChanged(canSubmit: Boolean)
    fun onClear()
}
