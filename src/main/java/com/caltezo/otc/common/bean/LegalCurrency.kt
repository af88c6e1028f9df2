/*
 * Same fields as the digital currency holder, plus a default flag that starts false; strings start
 * empty and numbers zero.
 */
package com.caltezo.otc.common.bean

import android.support.annotation.Keep

@Keep
class LegalCurrency {
    var currencySymbol = ""
    var graphicSymbol = ""//人民币符号
    var decimalPlaces = 0
    var buyPremium = 0.toDouble()
    var sellPremium = 0.toDouble()
    var default = false
    var currencyIcon = ""//人民币图标
    var platformCommissionRate = 0.toDouble()//抽佣比例
    var sellTradingOrderDeposit = 0.toDouble()//商家挂单的保证金ratio
}
