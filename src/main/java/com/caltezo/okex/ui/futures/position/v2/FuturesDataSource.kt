package com.caltezo.okex.ui.futures.position.v2

import android.support.v4.util.LongSparseArray
import com.caltezo.biz.bean.futures.FutureDealAllRequest
import com.caltezo.biz.bean.futures.FutureTickerBean
import com.caltezo.biz.bean.futures.FutureUserInfoRequest
import com.caltezo.core.widget.recycler.MaoRecyclerView
import java.text.NumberFormat

/**
 * Shared position-view state: tickers, number formats, account info, the list view, and the
 * holding reload and close-all calls.
 */
interface FuturesDataSource {
    fun getTickers(): LongSparseArray<FutureTickerBean.Ticker>
    fun getPriceFormat(): NumberFormat
    fun getAmountFormat(): NumberFormat
    fun getUserInfo(): FutureUserInfoRequest.FutureUserInfoRes?
    fun getRecyclerView(): MaoRecyclerView
    fun getLoadHolding(): () -> Unit
    fun getRequestToCloseAll(): (FutureDealAllRequest.FutureDealAllReq, FutureTickerBean.Ticker) -> Unit
}
