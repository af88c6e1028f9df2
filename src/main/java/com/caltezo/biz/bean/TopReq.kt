/*
 * Request with a type, an id and a top flag that defaults to true; setSpot and setFuture overwrite
 * id with the result of getSpot or getFuture for a symbol.
 */
package com.caltezo.biz.bean

import android.support.annotation.Keep

/*
 "type": 3,
                    "id": 16
 */

@Keep
class TopReq {
    var type = 0
    var id = ""
    var top = true

    fun setSpot(symbol: String) {
        this.id = getSpot(symbol)
    }

    fun setFuture(symbol: String, used: Int) {
        this.id = getFuture(symbol, used)
    }
}
