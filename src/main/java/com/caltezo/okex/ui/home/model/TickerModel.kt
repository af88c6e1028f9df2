/*
 * Builds the sorted market ticker list for the home screen and broadcasts it to TickerModel
 * listeners. The chain starts when CoinSignsCallback receives a map of coin pairs by id. It loads
 * the coin signs, fetches all tickers, joins each ticker to its online pair and quote sign, sorts
 * by change and dispatches the result. Failures at the request or API level go to the listeners as
 * errors.
 */
package com.caltezo.okex.ui.home.model

import com.caltezo.biz.bean.HomeBean
import com.caltezo.biz.bean.common.CoinPairsBean
import com.caltezo.biz.bean.common.CoinSelectBean
import com.caltezo.biz.bean.common.TickerBean
import com.caltezo.biz.common.CoinSelectManager
import com.caltezo.biz.net.ApiService
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.okex.ui.home.base.BaseDataModel
import com.caltezo.requests.ServiceManager

/**
 * 大盘数据
 */
object TickerModel : BaseDataModel<TickerBean.Req, ArrayList<HomeBean.ItemPriceLimit>>() {
    /**
     * The ticker request waits until the signs are loaded, so the join below has both maps.
     */
    private fun requestCoinSigns(symbols: HashMap<Int, CoinPairsBean.CoinPairsItem>) {
        CoinSelectManager.loadCoins { signs ->
            requestTickers(symbols, signs)
        }
    }

    private fun requestTickers(symbols: HashMap<Int, CoinPairsBean.CoinPairsItem>,
                               signs: HashMap<Int, CoinSelectBean.Other>) {
        // The request is sent without filters, and matching to pairs happens on the client side.
        ServiceManager.getService(ApiService::class.java)
                .loadTickers(TickerBean.Req())
                .subscribe(object : HttpCallback<BaseResp<TickerBean.Resp>>(this) {
                    override fun onFail(e: HttpException): Boolean {
                        dispatchError(e)
                        return true
                    }

                    override fun onResponse(resp: BaseResp<TickerBean.Resp>?): Boolean {
                        if (resp?.code == 0) {
                            val list = arrayListOf<HomeBean.ItemPriceLimit>()
                            // Each ticker is matched to its pair by productId converted to Int.
                            // Tickers with no pair, or whose pair has online != 1, are dropped. A
                            // missing symbol shows the placeholder, and a missing sign becomes an
                            // empty string.
                            resp.data?.map { dataBean ->
                                val item = symbols[dataBean.productId?.toInt()]
                                if (item != null && item.online == 1) {
                                    list.add(HomeBean.ItemPriceLimit(item.symbol ?: "一一", signs[item.quoteCurrency]?.sign
                                            ?: "", dataBean))
                                }
                            }
                            // The list is sorted in place before it is dispatched, so listeners
                            // always get it already ordered.
                            sortByChange(list)
                            dispatchResponse(list)
                        } else dispatchError(HttpException.createApiException(resp?.msg, resp?.code!!))
                        return true
                    }
                })
    }

    private fun sortByChange(list: ArrayList<HomeBean.ItemPriceLimit>) = list.sortWith(ChangeComparator)

    /**
     * A function object that takes the pair map and starts the load chain.
     */
    object CoinSignsCallback : (@ParameterName("symbols") HashMap<Int, CoinPairsBean.CoinPairsItem>) -> Unit {
        override fun invoke(symbols: HashMap<Int, CoinPairsBean.CoinPairsItem>) = requestCoinSigns(symbols)
    }

    // Orders by change percentage, highest first
    object ChangeComparator : Comparator<HomeBean.ItemPriceLimit> {
        override fun compare(o1: HomeBean.ItemPriceLimit?, o2: HomeBean.ItemPriceLimit?): Int =
                compareChange(o1, o2)

        fun compareChange(limit: HomeBean.ItemPriceLimit?, limit2: HomeBean.ItemPriceLimit?): Int {
            // For example, "+3.5%" parses to 3.5 and "-1.2%" to -1.2. compareChange(3.5 item, -1.2
            // item) returns (-1.2).compareTo(3.5) = -1, so the 3.5 item comes first. A null
            // changePercentage, or text that does not parse once the % is stripped, throws during
            // the sort.
            val change = limit?.data?.changePercentage!!.replace("%", "").toDouble()
            return (limit2?.data?.changePercentage!!.replace("%", "").toDouble()).
                    compareTo(change)
        }
    }
}
