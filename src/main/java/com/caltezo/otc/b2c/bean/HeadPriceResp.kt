/*
 * Holds a buy price and a sell price, both 0.0 until assigned.
 */
package com.caltezo.otc.b2c.bean

import android.support.annotation.Keep

@Keep
class HeadPriceResp {
    var buy: Double = 0.0
    var sell: Double = 0.0
}
