package com.caltezo.otc.b2c.bean

import android.support.annotation.Keep

/** Body of POST /v2/asset/accounts/transfer: an amount of one currency moved between two accounts. */
@Keep
class OtcTransferReq {
    var transferFrom: Int = 0
    var transferTo: Int = 0
    var currencyId: Int = 0
    var amount: Double = 0.0
    var productId: Int = 0
}
