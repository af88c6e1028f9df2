/*
 * Helpers for the spot-trading screens. They format pair symbols for display and build the
 * order-type tabs, whose number depends on the legacy home flag. They also map order and spot
 * status codes to string resources, default missing precision fields to 8, and turn depth gear
 * values into labels. Labels are read from OKexApp.mApplication.
 */
package com.caltezo.okex.coin

import com.caltezo.biz.bean.common.CoinPairsBean
import com.caltezo.biz.bean.spot.order.OrderHistoryComponentBean
import com.caltezo.core.ktx.formatTrimZeros
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.config.HomeFeatures
import com.caltezo.okex.config.isLegacyHomeEnabled

fun formatPair(coinPairs: CoinPairsBean.CoinPairsItem): String {
    // "btc_usdt" becomes "BTC/USDT". A symbol with no underscore throws IndexOutOfBoundsException
    // at pair[1].
    val pair = coinPairs.symbol.split("_")
    return "${pair[0].uppercase()}/${pair[1].uppercase()}"
}

fun getOrderTypes(): ArrayList<OrderHistoryComponentBean> {
    // With the legacy home on there are five entries in this order; otherwise there is only the
    // normal entrust entry.
    return if (HomeFeatures.instance.isLegacyHomeEnabled()) {
        arrayListOf(
            OrderHistoryComponentBean(OKexApp.mApplication.getString(R.string.normal_entrust)),
            OrderHistoryComponentBean(OKexApp.mApplication.getString(R.string.spot_trigger_entrust)),
            OrderHistoryComponentBean(OKexApp.mApplication.getString(R.string.spot_trail_entrust)),
            OrderHistoryComponentBean(OKexApp.mApplication.getString(R.string.spot_iceberg_entrust)),
            OrderHistoryComponentBean(OKexApp.mApplication.getString(R.string.spot_order_twap_entrust))
        )
    }
    else {
        arrayListOf(
            OrderHistoryComponentBean(OKexApp.mApplication.getString(R.string.normal_entrust))
        )
    }
}

/**
 * Codes 0–4 have their own strings; any other code, negative ones included, falls to remove_order.
 */
fun getOrderStatusRes(status: Int): Int {
    return when(status) {
        0 -> {
            R.string.order_pending
        }
        1 -> {
            R.string.order_partially
        }
        2 -> {
            R.string.order_complete
        }
        3 -> {
            R.string.cancel_ordering
        }
        4 -> {
            R.string.cancel_order_complete
        }
        else -> {
            R.string.remove_order
        }
    }
}

/**
 * This mapping starts at 1, so 0 and any code above 4 show spot_status_pause.
 */
fun getSpotStatusRes(status: Int): Int {
    return when (status) {
        1 -> R.string.spot_status_pending
        2 -> R.string.spot_status_executed
        3 -> R.string.spot_status_revoked
        4 -> R.string.spot_status_partially
        else -> R.string.spot_status_pause
    }
}

fun getAmountDigit(item: CoinPairsBean.CoinPairsItem?): Int {
    // A null item, or a null field on it, gives the default of 8 digits; the two functions below
    // follow the same rule.
    return item?.maxSizeDigit ?: 8
}

fun getQuotePrecision(item: CoinPairsBean.CoinPairsItem?): Int {
    return item?.quotePrecision ?: 8
}

fun getPriceDigit(item: CoinPairsBean.CoinPairsItem?): Int {
    return item?.maxPriceDigit ?: 8
}

fun getDepthGearName(gear: Double): String {
    // Exact Double matches; only these four values get fixed labels.
    return when (gear) {
        10.0 -> OKexApp.mApplication.getString(R.string.depth_gear_10)
        100.0 -> OKexApp.mApplication.getString(R.string.depth_gear_100)
        1000.0 -> OKexApp.mApplication.getString(R.string.depth_gear_1000)
        10000.0 -> OKexApp.mApplication.getString(R.string.depth_gear_10000)
        else -> {
            // Precision is the number of digits after the point in the formatted text. For
            // example, text "0.01" gives 2, and text with no point gives 0.
            val result = formatTrimZeros(8, gear).split(".")
            val precision = if (result.size > 1) { result[1].length } else { 0 }
            // The precision count is filled into the spot_deapth_gear format string.
            OKexApp.mApplication.getString(R.string.spot_deapth_gear, precision)
        }
    }
}
