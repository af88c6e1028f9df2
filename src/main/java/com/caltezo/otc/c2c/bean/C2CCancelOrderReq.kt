/*
 * Mutable holder for one trading-order id, kept by @Keep from shrinking.
 */
package com.caltezo.otc.c2c.bean

import android.support.annotation.Keep

@Keep
class C2CCancelOrderReq {

    var publicTradingOrderId: Long = 0
}
