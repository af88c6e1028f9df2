/*
 * Holds one contract's ticker: price change, latest, open, high and low prices, limit prices, hold
 * amount, volumes and unit amount. Every number, including contractId, is a double, and coinName
 * and contract are strings.
 */
package com.caltezo.biz.bean

import android.support.annotation.Keep

@Keep
class SwapTickerBean {
    //涨跌幅
    var changePercent = 0.0
    //最新价
    var close = 0.0
    //币名
    var coinName = ""
    //合约名称
    var contract = ""
    var contractId = 0.0
    var high = 0.0
    var highLimit = 0.0
    //合约价值   holdAmount 限额1亿。
    var holdAmount = 0.0
    var low = 0.0
    //跌停价
    var lowLimit = 0.0
    var unitAmount = 0.0
    var volume = 0.0

    var open = 0.0

    var coinVolume = 0.0

    /**
     * Joins the fields by hand in declaration order and quotes the two strings; open and
     * coinVolume are left out of the result.
     */
    override fun toString(): String {
        return "SwapTickerBean(changePercent=" + changePercent + ", close=" + close + ", coinName='" + coinName + '\'' + ", contract='" + contract + '\'' + ", contractId=" + contractId + ", high=" + high + ", highLimit=" + highLimit + ", holdAmount=" + holdAmount + ", low=" + low + ", lowLimit=" + lowLimit + ", unitAmount=" + unitAmount + ", volume=" + volume + ")"
    }
}
