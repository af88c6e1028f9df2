/*
 * Caches the spot coin pair list loaded from ApiService and answers filtered or per-symbol queries
 * from it through callbacks. requestPairs is the single route to the data: it returns the cached
 * response when that is non-empty, and otherwise loads the list. On a successful load, cachePairs
 * rebuilds the symbol map and the market menu before any caller runs. A failed or data-less load
 * yields an empty response and stores nothing, so the next query loads again. Two separate slots
 * hold one selected pair per system type.
 */
package com.caltezo.biz.spot.buysell.manager

import com.caltezo.biz.bean.common.CoinPairsBean
import com.caltezo.biz.bean.spot.CoinMenuDetailItem
import com.caltezo.biz.bean.spot.CoinMenuItem
import com.caltezo.biz.net.ApiService
import com.caltezo.requests.ServiceManager

/**
 * 交易模块相关网络请求
 */
object CoinPairsManager {
    /**
     * Groups online pairs by market title and is rebuilt only by cachePairs.
     */
    val menuItems = ArrayList<CoinMenuItem>()
    private val pairsBySymbol = HashMap<String, CoinPairsBean.CoinPairsItem>()

    private var pairsResp: CoinPairsBean.CoinPairsResp? = null

    var pairSystemOne: CoinPairsBean.CoinPairsItem? = null
    var pairSystemOther: CoinPairsBean.CoinPairsItem? = null

    /**
     * "1" selects the first slot, and any other value selects the second.
     */
    fun setPairForSystem(systemType: String, pairsItem: CoinPairsBean.CoinPairsItem?) {
        if (systemType == "1")
            pairSystemOne = pairsItem
        else
            pairSystemOther = pairsItem
    }

    fun getPairForSystem(systemType: String): CoinPairsBean.CoinPairsItem? {
        return if (systemType == "1")
            pairSystemOne
        else
            pairSystemOther
    }

    private fun requestPairs(callBack: (CoinPairsBean.CoinPairsResp?) -> Unit) {
        // Only a non-empty cached response counts as a hit, so a cached empty list triggers a new
        // load.
        if (pairsResp != null && !pairsResp!!.isEmpty()) {
            callBack.invoke(pairsResp)
            return
        }

        ServiceManager.getService(ApiService::class.java)
            .loadCoinPairs()
            .subscribe(
                {
                    // When the response has no data, callers get an empty response and the cached
                    // response stays unset.
                    if (it.data != null) {
                        val data = it.data!!
                        cachePairs(data)
                        // cachePairs runs first, so the symbol map and the menus are already
                        // filled when the callback runs.
                        pairsResp = data
                        callBack.invoke(data)
                    } else {
                        callBack.invoke(CoinPairsBean.CoinPairsResp())
                    }
                },
                {
                    // On error, callers still get a callback, with an empty list.
                    callBack.invoke(CoinPairsBean.CoinPairsResp())
                    it.printStackTrace()
                }
            )
    }

    fun resetCache() {
        // Clearing the response forces a network load; the symbol map and menus keep their old
        // contents until a response with data replaces them.
        pairsResp = null
        requestPairs {

        }
    }

    /**
     * 查询可以杠杆交易的币种
     *
     */
    fun queryMarginPairs(isFilterOnline: Boolean = true, callBack: (CoinPairsBean.CoinPairsResp) -> Unit) {
        requestPairs { pairsResp ->
            val pairsListReturn = CoinPairsBean.CoinPairsResp()
            // Keeps margin-open pairs; when isFilterOnline is set, it keeps only those whose
            // online is 1.
            pairsResp?.forEach { pairsItem ->
                if (pairsItem.isMarginOpen) {
                    if (isFilterOnline) {
                        if (pairsItem.online == 1) {
                            pairsListReturn.add(pairsItem)
                        }
                    } else {
                        pairsListReturn.add(pairsItem)
                    }
                }
            }
            callBack(pairsListReturn)
        }
    }

    /**
     * 查询可以交易的币种
     * @param isFilterOnline 是否过滤online字段，默认是
     */
    fun queryOnlinePairs(isFilterOnline: Boolean = true, callBack: (CoinPairsBean.CoinPairsResp) -> Unit) {
        requestPairs { pairsResp ->
            val pairsListReturn = CoinPairsBean.CoinPairsResp()
            pairsResp?.forEach { pairsItem ->
                if (isFilterOnline) {
                    if (pairsItem.online == 1) {
                        pairsListReturn.add(pairsItem)
                    }
                } else {
                    pairsListReturn.add(pairsItem)
                }
            }
            callBack(pairsListReturn)
        }
    }

    /**
     * Synchronous lookup that returns null until a load with data has filled the map.
     */
    fun getPairBySymbol(symbol: String) = pairsBySymbol[symbol]

    fun fetchPairBySymbol(symbol: String, callBack: (CoinPairsBean.CoinPairsItem) -> Unit) {
        // map为空时才请求服务，否则只从map中查找
        if (pairsBySymbol.isNullOrEmpty()) {
            // On a load, the callback runs once for each pair whose symbol matches, and not at all
            // if none matches.
            requestPairs { pairsResp ->
                pairsResp?.map { coinPair ->
                    if (symbol == coinPair.symbol) {
                        callBack(coinPair)
                    }
                }
            }
        } else if (pairsBySymbol[symbol] != null) {
            // When the map is filled but has no entry for the symbol, the callback is never called
            // and no reload happens.
            callBack(pairsBySymbol[symbol]!!)
        }
    }

    private fun cachePairs(pairsResp: CoinPairsBean.CoinPairsResp) {
        // 从Map中先删除，再添加最新的或不添加
        pairsBySymbol.clear()
        menuItems.clear()
        pairsResp.map { pairsItem ->
            val marketTitle = pairsItem.symbol.split('_')[1].uppercase()
            pairsBySymbol[pairsItem.symbol] = pairsItem
            // Every pair goes into the map, but only pairs whose online is 1 go into the menus.
            if (pairsItem.online == 1) {
                // Menus appear in the order in which each market is first met.
                val resultMatch = menuItems.filter { coinMenuItem -> coinMenuItem.title == marketTitle }
                if (resultMatch.isNotEmpty()) {
                    try {
                        val coinDetailItem = CoinMenuDetailItem().apply { coinPair = pairsItem }
                        resultMatch[0].list.add(coinDetailItem)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    pairsItem.marketTitle = marketTitle
                    val category = CoinMenuItem()
                    category.title = marketTitle
                    category.list = ArrayList()
                    val coinDetailItem = CoinMenuDetailItem().apply { coinPair = pairsItem }
                    category.list.apply {
                        this.add(coinDetailItem)
                    }
                    menuItems.add(category)
                }
            }
        }
    }

}
