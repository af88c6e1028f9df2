/*
 * Caches the server's C2C coin pair list and splits it into digital and legal pair lists.
 * loadCoinList fetches again whenever the list is missing or either selection in
 * C2CTradeConfig.eventCoin is missing. A successful response rebuilds both lists through
 * updatePairs, which also fills any empty selection. The find methods return null until such a
 * load has succeeded.
 */
package com.caltezo.otc.c2c.common

import com.caltezo.core.net.http.BaseResp
import com.caltezo.otc.c2c.net.C2CApiService
import com.caltezo.otc.common.bean.CurrencyPairVo
import com.caltezo.otc.common.bean.OtcCoinList
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.ServiceManager

/**
 * 数字货币和法币的交易对缓存
 */
object C2CCoinCache {
    @JvmField val instance = this

    var coinList: OtcCoinList? = null
    val legalPairs = ArrayList<CurrencyPairVo>()
    val digitalPairs = ArrayList<CurrencyPairVo>()

    fun loadCoinList(callBack: (OtcCoinList) -> Unit = {}) {
        // Serves the cache only when both selections also exist, so clearing either selection in
        // eventCoin forces a new fetch.
        if (coinList != null && C2CTradeConfig.eventCoin.legal != null && C2CTradeConfig.eventCoin.digital != null) {
            callBack(coinList!!)
        } else {
            ServiceManager.getService(C2CApiService::class.java).loadC2CCoins()
                    .subscribe(object : BaseHttpCallback<BaseResp<OtcCoinList>>(this) {
                        override fun onResponse(resp: BaseResp<OtcCoinList>?): Boolean {
                            // On a non-zero code or null data the cache is left unchanged and
                            // callBack is never invoked.
                            if (resp?.code == 0) {
                                coinList = resp.data
                                coinList?.let {
                                    updatePairs(it)
                                    callBack(it)
                                }
                            }
                            return true
                        }

                        override fun onException(e: Throwable): Boolean {
                            return false
                        }
                    })
        }
    }

    fun updatePairs(data: OtcCoinList) {
        digitalPairs.clear()
        legalPairs.clear()
        // distinctBy keeps the first pair for each currency in list order, so BTC/USD, BTC/EUR,
        // ETH/USD gives digital [BTC/USD, ETH/USD] and legal [BTC/USD, BTC/EUR].
        data.distinctBy {
            it.baseCurrency
        }.forEach {
            digitalPairs.add(it)
        }

        data.distinctBy {
            it.quoteCurrency
        }.forEach {
            legalPairs.add(it)
        }
        // 默认法币设置
        if (C2CTradeConfig.eventCoin.legal == null && legalPairs.isNotEmpty()) {
            C2CTradeConfig.eventCoin.legal = legalPairs[0]
        }
        // 默认数字货币设置
        if (C2CTradeConfig.eventCoin.digital == null && digitalPairs.isNotEmpty()) {
            C2CTradeConfig.eventCoin.digital = digitalPairs[0]
        }
    }

    /**
     * Matches case-insensitively, and the list holds at most one pair per quote currency.
     */
    fun findLegalPair(symbol: String): CurrencyPairVo? {
        return legalPairs.firstOrNull { it.quoteCurrency.lowercase() == symbol.lowercase() }
    }

    fun findDigitalPair(symbol: String): CurrencyPairVo? {
        return digitalPairs.firstOrNull { it.baseCurrency.lowercase() == symbol.lowercase() }
    }
}
