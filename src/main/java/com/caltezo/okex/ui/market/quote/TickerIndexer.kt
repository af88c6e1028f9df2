/*
 * Maps a spot ticker response in an Rx chain: it stores each row's position in index_postion,
 * counting up from 0, then updates ExchangeRates from the response.
 */
package com.caltezo.okex.ui.market.quote

import com.caltezo.biz.bean.common.TickerBean
import com.caltezo.biz.util.ExchangeRates
import io.reactivex.functions.Function

object TickerIndexer : Function<TickerBean.Resp, Unit> {
    override fun apply(t: TickerBean.Resp) = indexPositions(t)

    fun indexPositions(resp: TickerBean.Resp) {
        for ((i, onlinePair) in resp.withIndex()) {
            onlinePair.index_postion = i
        }
        ExchangeRates.updateRates(resp)
    }
}
