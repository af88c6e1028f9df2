/*
 * Holds one currency's balances and withdrawal settings; amounts are decimal strings defaulting to
 * "0", and flags default to false.
 */
package com.caltezo.otc.b2c.bean

import android.support.annotation.Keep

@Keep
class DigitalCurrencyItem {

    var currencySymbol = ""
    var availableBalance = "0"
    var freezeBalance = "0"
    var withdrawAllowed = false
    var withdrawLimit = "0"
    var legalAvailableBalance = "0"
    var legalFreezeBalance = "0"
    var legalSymbol = ""
    var status: Boolean = false
}
