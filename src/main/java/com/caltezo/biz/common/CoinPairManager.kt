/*
 * Holds coin pairs keyed by product id, merged from network responses and mirrored to SPUtils
 * under cacheKey. loadPairs answers from memory when anything is loaded and otherwise sends a
 * request, and a failed request or a non-zero code falls back to the saved map. Entries are only
 * added or overwritten, never removed.
 */
package com.caltezo.biz.common

import com.caltezo.biz.bean.common.CoinPairsBean
import com.caltezo.biz.net.ApiService
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.util.SPUtils
import com.caltezo.requests.ServiceManager

/**
 * 交易对映射Manager
 */
object CoinPairManager {
    // Callers reach the object as CoinPairManager.instance.
    @JvmField
    val instance = this

    private val pairsById = hashMapOf<Int, CoinPairsBean.CoinPairsItem>()
    val cacheKey = "home_coin_pair"

    fun refresh() {
        requestPairs { }
    }

    fun loadPairs(callback: (HashMap<Int, CoinPairsBean.CoinPairsItem>) -> Unit) {
        // Once any pair is held, only refresh() sends a new request.
        if (pairsById.size > 0) {
            callback(pairsById)
        } else {
            requestPairs(callback)
        }
    }

    /**
     * Merges the saved map over what is in memory and returns the whole merged map.
     */
    private fun readCachedPairs(): HashMap<Int, CoinPairsBean.CoinPairsItem> {
        SPUtils.getHashMap<Int, CoinPairsBean.CoinPairsItem>(cacheKey, CoinPairsBean.CoinPairsItem::class.java)?.let {
            pairsById.putAll(it)
        }
        return pairsById
    }

    /**
     * 请求所有产品交易对
     */
    private fun requestPairs(callback: (HashMap<Int, CoinPairsBean.CoinPairsItem>) -> Unit) {
        ServiceManager.getService(ApiService::class.java)
                .loadCoinPairs()
                .subscribe(object : HttpCallback<BaseResp<CoinPairsBean.CoinPairsResp>>(this@CoinPairManager) {
                    override fun onFail(exception: HttpException?): Boolean {
                        callback(readCachedPairs())
                        return true
                    }

                    override fun onResponse(resp: BaseResp<CoinPairsBean.CoinPairsResp>?): Boolean {
                        // Code 0 counts as success, and a null response or any other code reads
                        // the saved map instead.
                        if (resp != null && resp.code == 0) {
                            val map = hashMapOf<Int, CoinPairsBean.CoinPairsItem>()
                            resp.data?.forEach {
                                map[it.productId] = it
                            }
                            // The merged map is what gets saved, while the callback receives only
                            // this response's pairs.
                            pairsById.putAll(map)
                            SPUtils.put(cacheKey, pairsById)
                            callback(map)
                        } else {
                            callback(readCachedPairs())
                        }
                        return true
                    }

                })
    }
}
