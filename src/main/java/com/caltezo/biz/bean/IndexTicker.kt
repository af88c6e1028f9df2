/*
 * Holds price, rate and naming fields for one index ticker; the nullable price fields still start
 * at zero.
 */
package com.caltezo.biz.bean

class IndexTicker {
    companion object {
        const val FUTURE_INDEX = 1
        const val FUND_INDEX = 2

    }

    var symbol: Int = 0
    var high: Double = 0.toDouble()
    var usdCnyRate: Int = 0
    var last: Double? = 0.toDouble()
    var low: Double? = 0.toDouble()
    var changePercent: Double? = 0.toDouble()
    var coinName: String? = ""
    var open: Double = 0.toDouble()
    var symbolStr: String? = ""
    /**
     * Starts as FUTURE_INDEX, not FUND_INDEX.
     */
    var klineType = FUTURE_INDEX

}
