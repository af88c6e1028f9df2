/*
 * Order-placement record with a no-arg constructor and one that fills all three fields.
 */
package com.caltezo.otc.c2c.bean

import android.support.annotation.Keep

@Keep
class C2CPlaceOrderReq {

    var publicTradingOrderId: Long = 0          // 公开的挂单号
    var baseAmount: Double = 0.0
    var tradePassword: String = ""              // 交易密码 (启用交易密码时才填)

    constructor() {

    }

    /**
     * The tradePwd argument is stored as tradePassword unchanged.
     */
    constructor(publicTradingOrderId: Long, baseAmount: Double, tradePwd: String) {
        this.publicTradingOrderId = publicTradingOrderId
        this.baseAmount = baseAmount
        this.tradePassword = tradePwd
    }
}
