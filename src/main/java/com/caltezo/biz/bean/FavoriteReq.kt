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
        symbol.forEachIndexed { index, it ->
            val temp = getSpot(it)
            if (temp.isNotEmpty()) {
                buffer.append(temp)
                if (index < symbol.size - 1) {
                    buffer.append(",")
                }
            }
        }
        productIds = buffer.toString()
    }

    fun setFuture(symbol: String, type: Int) {
        productIds = getFuture(symbol, type)
    }
}
