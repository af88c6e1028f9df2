/*
 * Request body carrying the trade password, copied in from the constructor argument.
 */
package com.caltezo.otc.b2c.bean

import android.support.annotation.Keep

@Keep
class C2COrderPaymentConfirmReq(tradePwd: String) {

    var tradePassword = ""

    init {
        tradePassword = tradePwd
    }

}
