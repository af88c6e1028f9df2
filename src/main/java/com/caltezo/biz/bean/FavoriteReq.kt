package com.caltezo.biz.bean

import android.support.annotation.Keep

@Keep
class FavoriteReq {
    var collect = 0
    var type = -1
    var productIds: String = ""

    /**
     * Symbols with no known pair are skipped. The result is a comma-separated list of productIds.
     */
    fun setSpot(symbol: ArrayList<String>) {
        val buffer = StringBuffer()
        symbol.forEach {
            val productId = getSpot(it)
            if (productId.isNotEmpty()) {
                // The comma goes before each id after the first, so a skipped last symbol leaves
                // no trailing comma.
                if (buffer.isNotEmpty()) {
                    buffer.append(",")
                }
                buffer.append(productId)
            }
        }
        productIds = buffer.toString()
    }

    fun setFuture(symbol: String, type: Int) {
        productIds = getFuture(symbol, type)
    }
}
