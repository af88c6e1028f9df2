/*
 * Holds listed ads in separate buy and sell lists, both empty by default.
 */
package com.caltezo.otc.c2c.bean

import android.support.annotation.Keep

// 交易列表广告
@Keep
class C2CTradingOrderResp {

    var buy: ArrayList<C2CTradeOrderDetail> = ArrayList()
    var sell: ArrayList<C2CTradeOrderDetail> = ArrayList()
}
