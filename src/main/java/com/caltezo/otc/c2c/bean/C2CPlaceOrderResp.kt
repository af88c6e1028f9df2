/*
 * Holds the returned order id and an integer order status.
 */
package com.caltezo.otc.c2c.bean

import android.support.annotation.Keep

@Keep
class C2CPlaceOrderResp {

    var publicOrderId: Long = 0     // 公开的订单号
    var orderStatus: Int = 0        // 订单状态
}
