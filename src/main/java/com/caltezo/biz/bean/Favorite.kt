/*
 * Builds favorite ids: a spot pair's product id, or a symbol-type string for futures.
 */
package com.caltezo.biz.bean

import com.caltezo.biz.spot.buysell.manager.CoinPairsManager

fun getSpot(symbol: String): String {
    val item = CoinPairsManager.getPairBySymbol(symbol)
    return if (item != null) "${item.productId}" else ""
}

fun getFuture(symbol: String, type: Int) = "$symbol-$type"
