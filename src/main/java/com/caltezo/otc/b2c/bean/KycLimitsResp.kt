/*
 * Holds a level, a pass flag, and plain and trading order total bounds, all zero or false by
 * default.
 */
package com.caltezo.otc.b2c.bean

import android.support.annotation.Keep

@Keep
class KycLimitsResp {

    var level: Int = 0
    var maxOrderTotal: Double = 0.0
    var maxTradingOrderTotal: Double = 0.0
    var minOrderTotal: Double = 0.0
    var minTradingOrderTotal: Double = 0.0
    var passed: Boolean = false
}
