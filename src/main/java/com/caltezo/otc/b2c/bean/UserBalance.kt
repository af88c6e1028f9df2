/*
 * One currency's balance, withdrawable balance and hold as non-null strings, with an integer id.
 */
package com.caltezo.otc.b2c.bean

import android.support.annotation.Keep

@Keep
class UserBalance {
    var currencyId: Int = 0
    var symbol : String=""
    var balance : String=""
    var withdrawBalance : String=""
    var hold : String=""
}
