/*
 * Request symbol whose setter prefixes each assigned value, so "btc" is stored as "f_usd_btc".
 */
package com.caltezo.otc.b2c.bean

import android.support.annotation.Keep

@Keep
class IndexTickerReq {

    var symbol: String = ""
        set(symbol) {
            field = "f_usd_$symbol"
        }

    constructor() {}
    constructor(symbol: String) {
        this.symbol = symbol
    }
}
