/*
 * Holds the swap currency list and a currencyId, which default to empty and zero.
 */
package com.caltezo.biz.bean

import android.support.annotation.Keep

@Keep
class SwapAllSettings {
    var currencyList: ArrayList<SwapCurrencyBean> = ArrayList()
    var currencyId: Int = 0
}
