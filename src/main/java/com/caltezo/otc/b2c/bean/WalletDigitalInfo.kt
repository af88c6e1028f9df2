/*
 * Wraps a list of DigitalCurrencyItem entries that starts as an empty, non-null list.
 */
package com.caltezo.otc.b2c.bean

import android.support.annotation.Keep

@Keep
class WalletDigitalInfo {
    var digitalCurrencyList: ArrayList<DigitalCurrencyItem> = arrayListOf()
}
