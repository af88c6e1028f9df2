/*
 * One currency's balance figures as strings, with an Int currency id defaulting to 0.
 */
package com.caltezo.otc.b2c.bean

import android.support.annotation.Keep

@Keep
class SpotBalanceResp {
    var currencyId = 0

    var available = ""
    var borrow = ""
    var currency = ""
    var hold = ""
    var lend = ""
    var lendFreeze = ""
    var lended = ""
    var withdrawLimit = ""
}
