/*
 * Holds a placed order's public id and status code, defaulting to empty and 0.
 */
package com.caltezo.otc.b2c.bean

import android.support.annotation.Keep

@Keep
class OtcPlaceOrderResp {
    var orderStatus = 0
    var publicOrderId = ""
}
