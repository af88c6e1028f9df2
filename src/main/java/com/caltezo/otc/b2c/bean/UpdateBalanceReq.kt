/*
 * Request pairing a string amount with legal and digital currency symbols.
 */
package com.caltezo.otc.b2c.bean

import android.support.annotation.Keep

@Keep
class UpdateBalanceReq {
    var amount = ""
    var legalSymbol = ""
    var digitalSymbol = ""
}
