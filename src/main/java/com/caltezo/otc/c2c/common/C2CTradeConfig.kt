/*
 * Holds the global C2C trade state: the selected legal and digital pairs in eventCoin, plus the
 * server config. The getters derive currency codes, scales and the rate from eventCoin, with fixed
 * fallbacks when a pair is unset. The setters and scale lookups resolve symbols through
 * C2CCoinCache, so they find nothing until its lists are filled. loadConfig sends a request while
 * no config is cached.
 */
package com.caltezo.otc.c2c.common

import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.otc.b2c.rate.SymbolRateCache
import com.caltezo.otc.b2c.bean.ConfigResp
import com.caltezo.otc.c2c.net.C2CApiService
import com.caltezo.otc.common.bean.OtcCoin
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper

/**
 * 全局交易参数
 * 交易币种及配置
 */
object C2CTradeConfig {
    @JvmField val instance = this

    var eventCoin: OtcCoin = OtcCoin("event_coin_change") // 全局币种修改事件
    var config: ConfigResp? = null
    var eventEnabled: Boolean = false
    fun isEventEnabled() = eventEnabled
    private val stableCoins = arrayListOf("usdt", "tusd", "usdc", "gusd", "pax")

    /**
     * 重置全局币种并加载配置
     */
    fun resetEventCoin() {
        // Replaces the whole object rather than clearing its fields, so anything holding the old
        // eventCoin reference keeps the previous selections.
        eventCoin = OtcCoin("event_coin_change")
        loadConfig()
    }

    fun register() {
        SubHelper.register(this)
    }

    val legalScale: Int get() {
        // Falls back to 8 decimals when no legal pair is selected, whereas getQuoteScale falls
        // back to 0 for an unknown symbol.
        return eventCoin.legal?.quoteScale ?: 8
    }

    val legalQuoteCurrency: String get() {
        return if (eventCoin.legal != null) eventCoin.legal!!.quoteCurrency!! else ""
    }

    val digitalBaseCurrency: String get() {
        return if (eventCoin.digital != null) eventCoin.digital!!.baseCurrency!! else ""
    }

    val legalQuoteSymbol: String get() {
        return if (eventCoin.legal != null) eventCoin.legal!!.quoteSymbol!! else ""
    }

    fun hasAllPairs(): Boolean {
        return eventCoin.digital != null && eventCoin.legal != null
    }

    val legalRate: Double get() {
        // Uses a rate of 1.00 when no legal pair is selected.
        return eventCoin.legal?.let {
            SymbolRateCache.getRate(eventCoin.legal!!.quoteCurrency!!)
        } ?: 1.00
    }

    fun getBaseScale(symbol: String): Int {
        return C2CCoinCache.findDigitalPair(symbol)?.baseScale ?: 0
    }

    fun getQuoteScale(symbol: String): Int {
        return C2CCoinCache.findLegalPair(symbol)?.quoteScale ?: 0
    }

    fun setDigitalBySymbol(digitalSymbol: String) {
        // An unknown symbol stores null, which clears the selection, so hasAllPairs becomes false.
        eventCoin.digital = C2CCoinCache.findDigitalPair(digitalSymbol)
    }

    fun setLegalBySymbol(legalSymbol: String) {
        eventCoin.legal = C2CCoinCache.findLegalPair(legalSymbol)
    }

    /**
     * Compares in lower case, so "USDT" and "usdt" both count.
     */
    fun isStableCoin(symbol: String): Boolean = stableCoins.contains(symbol.lowercase())

    fun loadConfig(): ConfigResp {
        if (config == null) {
            ServiceManager.getService(C2CApiService::class.java).loadConfig()
                    .subscribe(object : HttpCallback<BaseResp<ConfigResp>>(this) {
                        override fun onFail(e: HttpException): Boolean {
                            return false
                        }

                        override fun onResponse(resp: BaseResp<ConfigResp>?): Boolean {
                            resp?.let {
                                if (it.code == 0 && it.data != null) {
                                    config = it.data
                                }
                                return@onResponse true
                            }
                            return true
                        }
                    })
        }
        // Returns whatever is cached at return time, or a new default ConfigResp when nothing is
        // cached. The response is stored only for code 0 with non-null data, and every call made
        // while config is null sends another request.
        return config ?: ConfigResp()
    }
}
