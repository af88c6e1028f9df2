/*
 * Holds one currency's exchange rate, numeric id and its display names, marked @Keep.
 */
package com.caltezo.biz.bean

import android.support.annotation.Keep

@Keep
class SwapCurrencyBean {
    var exchangeRate = 0.0
    var id = 0
    var mark = ""     //币种名称
    var name = ""     //币种名称
    var nameEN = ""   //币种名称 英文
}
