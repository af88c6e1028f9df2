/*
 * Helpers for the futures screens: building websocket subscription beans, scaling a quantity by
 * the ratio of two rates, and naming contract week types.
 */
package com.caltezo.biz.futures.manager

import com.caltezo.biz.futures.settings.FuturesViewConfig
import com.caltezo.biz.net.FutureWsNewBean
import com.caltezo.core.net.ws.v2.WsBean

// The screens reach these helpers as FuturesUtils.x.
object FuturesUtils {

/**
 * right 17 - 24 bits are set correctly
 */
fun isBitmaskSet(id: Long) : Boolean {
    // True only when every bit of the mask is also set in id; other bits are ignored.
    return id and 0x0B10000 == 0x0B10000L
}

fun newWsBean(type: String, symbol: String, contract: String = ""): WsBean {
    return if(contract.isEmpty())
        WsBean("futures",type,symbol, FuturesViewConfig.getInstance().quote,"0")
    else
        WsBean("futures",type,symbol, FuturesViewConfig.getInstance().quote,"0",contract)
}

fun newProductBean(type: String,productId: String): FutureWsNewBean {
    return FutureWsNewBean(type, productId)
}

//按两种汇率的比例换算数量
fun scaleByRate(count: Double, futureRate: Double, coinRate: Double): Double {
    // If any input is zero, the result is 0.0 and no division happens; for example, rates 7.0 and
    // 3.5 scale a count of 2.0 to 4.0.
    return if (futureRate != 0.0 && coinRate != 0.0 && count != 0.0) {
        futureRate / coinRate * count
    } else {
        0.0
    }
}

private var thisWeekType  = 1
private var nextWeekType  = 2
private var quarterType   = 4
private val weekSlots = 3
fun getQuarterType() : Int {
    return quarterType
}
fun getWeekTypeName(week_type: Int): String {
    // Unknown types fall back to "this_week", so 3 gets the same name as 1.
    return if(week_type == thisWeekType)
         "this_week"
    else if(week_type == nextWeekType)
         "next_week"
    else if(week_type == quarterType)
        "quarter"
   else
         "this_week"
}
}
