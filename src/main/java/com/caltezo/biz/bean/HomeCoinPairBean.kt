/*
 * Coin pair data: HomeCoinPairResp is itself a list of HomeCoinPair entries, whose numeric fields
 * default to zero.
 */
package com.caltezo.biz.bean

class HomeCoinPairBean {

    class HomeCoinPairReq

    class HomeCoinPairResp : ArrayList<HomeCoinPair>()

    class HomeCoinPair {

        var productId: Int = 0
        var symbol: String? = null
        var baseCurrency: Int = 0
        var quoteCurrency: Int = 0
        var maxPriceDigit: Int = 0
        var maxSizeDigit: Int = 0
        var minTradeSize: Double = 0.0
        var marketFrom: Int = 0
        var online: Int = 0
    }
}
