/*
 * Holds one ticker's prices, change percentage, USD to CNY rate and coin name, all zero or empty
 * by default.
 */
package com.caltezo.otc.b2c.bean

import android.support.annotation.Keep

@Keep
class IndexTickerResp {
    var last: Double = 0.0
    var open: Double = 0.0
    var high: Double = 0.0
    var low: Double = 0.0
    var changePercent: Double = 0.0
    var usdCnyRate: Double = 0.0
    var coinName = ""
}
