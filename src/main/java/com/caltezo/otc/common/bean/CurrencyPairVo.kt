/*
 * Plain mutable holder for a currency pair's settings: base and quote symbols, an icon URL,
 * scales, commission and deviation rates, deposits and per-order amount limits.
 */
package com.caltezo.otc.common.bean

import android.support.annotation.Keep

@Keep
class CurrencyPairVo {
    var baseCurrency = ""
    var baseCurrencyId = 0
    var baseDeposit = 0.toDouble()//保证金数量
    var baseIconUrl = ""
    /**
     * Scales are integer counts that default to 0, like the rest of the numeric fields.
     */
    var baseScale = 0
    var baseSymbol = ""
    var introduce = ""
    var platformCommissionRate = 0.toDouble()
    var priceDeviationRateLimit = 0.toDouble()
    var quoteCurrency = ""
    var quoteScale = 0
    var quoteSymbol = ""//菲币单位
    var sellTradingOrderDeposit = 0.toDouble()//发布广告保证金

    //限额
    var baseMaxAmountPerTradingOrder = 0.toDouble()
    /**
     * Limits exist in both base and quote units, each with a minimum and maximum per order and per
     * trading order, all 0.0 until set.
     */
    var baseMaxAmountPerOrder = 0.toDouble()
    var baseMinAmountPerTradingOrder = 0.toDouble()
    var baseMinAmountPerOrder = 0.toDouble()
    var quoteMaxAmountPerTradingOrder = 0.toDouble()
    var quoteMaxAmountPerOrder = 0.toDouble()
    var quoteMinAmountPerTradingOrder = 0.toDouble()
    var quoteMinAmountPerOrder = 0.toDouble()
}
