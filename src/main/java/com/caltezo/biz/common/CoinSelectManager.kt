/*
 * Holds the coin list twice, by numeric id and by symbol, filled from the network and backed by
 * the list saved in SPUtils under cacheKey. loadCoins answers from memory when byId holds
 * anything, fetchCoins always sends a request, and refresh sends one while ignoring the result.
 * Failures and non-zero codes fall back to the saved list, which only ever fills byId.
 */
package com.caltezo.biz.common

import com.caltezo.biz.bean.common.CoinSelectBean
import com.caltezo.biz.net.ApiService
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.util.SPUtils
import com.caltezo.requests.ServiceManager

object CoinSelectManager {
    // Callers reach the object as CoinSelectManager.instance.
    @JvmField
    val instance = this


    val byId = linkedMapOf<Int, CoinSelectBean.Other>()
    /**
     * Filled only from successful responses, with the symbol as sent rather than lower-cased.
     */
    val bySymbol = linkedMapOf<String, CoinSelectBean.Other>()
    val cacheKey = "coin_list"
    fun refresh() {
        requestCoins { }
    }

    fun loadCoins(callback: (LinkedHashMap<Int, CoinSelectBean.Other>) -> Unit) {
        if (byId.size > 0) {
            callback(byId)
        } else {
            requestCoins(callback)
        }
    }

    fun fetchCoins(callback: (LinkedHashMap<Int, CoinSelectBean.Other>) -> Unit) {
        requestCoins(callback)
    }

    /**
     * Builds a separate map before merging into byId, so a parse failure leaves memory unchanged
     * and removes the saved entry.
     */
    private fun readCache(): LinkedHashMap<Int, CoinSelectBean.Other> {
        try {
            SPUtils.getArrayList(cacheKey, CoinSelectBean.Other::class.java)?.let {
                val map = linkedMapOf<Int, CoinSelectBean.Other>()
                it.forEach {
                    map[it.id] = it
                }
                byId.putAll(map)
            }
        } catch (e: Exception) {
            SPUtils.remove(cacheKey)
        }
        return byId
    }

    private fun requestCoins(callback: (LinkedHashMap<Int, CoinSelectBean.Other>) -> Unit) {
        ServiceManager.getService(ApiService::class.java)
                .loadNormalCoinList()
                .subscribe(object : HttpCallback<BaseResp<CoinSelectBean.OtherResp>>(this@CoinSelectManager) {

                    override fun onFail(exception: HttpException): Boolean {
                        callback(readCache())
                        return true
                    }

                    override fun onResponse(resp: BaseResp<CoinSelectBean.OtherResp>?): Boolean {
                        if (resp != null && resp.code == 0) {
                            val map = linkedMapOf<Int, CoinSelectBean.Other>()
                            resp.data?.forEach {
                                bySymbol[it.symbol] = it
                                map[it.id] = it
                            }
                            // putAll merges, so ids missing from this response stay in byId, while
                            // the saved list holds just this response.
                            byId.putAll(map)
                            SPUtils.put(cacheKey, resp.data)
                            // The callback gets only this response's coins, not the merged byId.
                            callback(map)
                        } else {
                            callback(readCache())
                        }
                        return true
                    }

                })
    }
}
