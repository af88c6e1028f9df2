/*
 * Keeps a table of index entries keyed by lower-cased symbol, filled by a network request or, when
 * that fails or returns a non-zero code, from the list saved in SPUtils. Lookups go through
 * findIndex, which starts a fetch whenever the table is empty, and a successful response replaces
 * both the whole table and the saved list.
 */
package com.caltezo.biz.common

import com.caltezo.biz.bean.common.CoinIndexBean
import com.caltezo.biz.net.ApiService
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.util.SPUtils
import com.caltezo.requests.ServiceManager

/**
 * 指数配置列表
 */
object CoinIndexManager {
    // Callers reach the object as CoinIndexManager.instance.
    @JvmField
    val instance = this


    /**
     * Lower-cased keys make "BTC" and "btc" a single entry, and the later one wins.
     */
    val indexMap = linkedMapOf<String, CoinIndexBean.Index>()

    fun refresh() {
        fetchIndexes {

        }
    }

    fun getDigit(symbol: String): Int {
        val index = findIndex(symbol)
        // Falls back to 4 digits when no entry matches, including while the table is still empty.
        return index?.digit ?: 4
    }

    fun hasIndex(symbol: String): Boolean {
        return findIndex(symbol.lowercase()) != null
    }

    /**
     * On an empty table the fetch is started with an empty callback, and the lookup reads whatever
     * indexMap holds once fetchIndexes returns.
     */
    private fun findIndex(key: String): CoinIndexBean.Index? {
        if (indexMap.size == 0) {
            fetchIndexes {

            }
        }
        return indexMap[key.lowercase()]
    }

    /**
     * Parses into a separate map so a failed read leaves indexMap unchanged, and removes the saved
     * list on error.
     */
    private fun loadCachedIndexes(): LinkedHashMap<String, CoinIndexBean.Index> {
        try {
            val list = SPUtils.getArrayList("coin_index_list", CoinIndexBean.Index::class.java)
            if (list != null) {
                val map = linkedMapOf<String, CoinIndexBean.Index>()
                for (index in list) {
                    map[index.symbol.lowercase()] = index
                }
                indexMap.clear()
                indexMap.putAll(map)
            }
        } catch (e: Exception) {
            SPUtils.remove("coin_index_list")
        }
        return indexMap
    }

    private fun fetchIndexes(callback: (LinkedHashMap<String, CoinIndexBean.Index>) -> Unit) {
        ServiceManager.getService(ApiService::class.java)
            .loadNormalCoinIndexList()
            .subscribe(object : HttpCallback<BaseResp<CoinIndexBean>>(this@CoinIndexManager) {
                override fun onFail(exception: HttpException): Boolean {
                    callback(loadCachedIndexes())
                    return true
                }

                override fun onResponse(resp: BaseResp<CoinIndexBean>?): Boolean {
                    // A null response runs no callback and leaves the table as it is.
                    if (resp != null) {
                        if (resp.code == 0) {
                            val map = linkedMapOf<String, CoinIndexBean.Index>()
                            resp.data?.forEach {
                                map[it.symbol.lowercase()] = it
                            }
                            // Clearing first drops symbols that are absent from this response.
                            indexMap.clear()
                            indexMap.putAll(map)
                            SPUtils.put("coin_index_list", resp.data)
                            callback(map)
                        } else {
                            callback(loadCachedIndexes())
                        }
                    }
                    return true
                }

            })
    }
}
