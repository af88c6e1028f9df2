/*
 * Keeps one shared map from symbol to rate, matching symbols without regard to case by lowercasing
 * them on both write and read.
 */
package com.caltezo.otc.b2c.rate

object SymbolRateCache {

    private val rates = HashMap<String, Double>()

    fun setRate(symbol: String, rate: Double) {
        val lower = symbol.lowercase()
        rates[lower] = rate
    }

    fun getRate(symbol: String): Double {
        val lower = symbol.lowercase()
        var result = rates[lower]
        // An unknown symbol yields 1.0, so getRate("BTC") returns 1.0 before any setRate call for
        // it.
        if (result == null) {
            result = 1.0
        }
        return result
    }
}
