/*
 * Mutable holder for a digital currency's symbol, icon, premiums, decimal places, commission rate
 * and deposit ratio, empty or zero by default.
 */
package com.caltezo.otc.common.bean

import android.support.annotation.Keep

@Keep
class DigitalCurrency {
    var currencySymbol = ""//数字货币缩写
    var buyPremium = 0.toDouble()
    var sellPremium = 0.toDouble()
    var graphicSymbol = ""
    var decimalPlaces = 0//数字货币小数点后位数
    var currencyIcon = ""
    var platformCommissionRate = 0.toDouble()
    var sellTradingOrderDeposit = 0.toDouble()//购买订单的保证金ratio
}
