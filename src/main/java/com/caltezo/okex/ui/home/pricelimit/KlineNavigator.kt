/*
 * Opens the kline screen through ORouter, either with a Contract built from a lowercased symbol,
 * coin name and kline type, or with a coin pair looked up by symbol.
 */
package com.caltezo.okex.ui.home.pricelimit

import android.app.Activity
import com.caltezo.biz.bean.futures.Contract
import com.caltezo.biz.spot.buysell.manager.CoinPairsManager
import com.caltezo.orouter.ORouter

fun openContractKline(activity: Activity, symbol: String, coinName: String, klineType: Int) {
    ORouter.create(activity).putObject("contract", Contract().apply {
        this.symbol = symbol.lowercase()
        this.coinName = coinName.lowercase()
        this.klineType = klineType
    }).nav("kline")
}

fun openCoinPairKline(activity: Activity, symbol: String) {
    // Navigation runs inside the lookup callback, once the pair has been resolved.
    CoinPairsManager.fetchPairBySymbol(symbol) { coinPair ->
        ORouter.create(activity)
            .putObject("coinPair", coinPair)
            .nav("kline")
    }
}
