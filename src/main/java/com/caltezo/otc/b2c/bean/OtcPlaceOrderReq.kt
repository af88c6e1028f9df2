/*
 * Request fields for placing an order, set one by one after the empty constructor or all at once
 * through the six-argument one.
 */
package com.caltezo.otc.b2c.bean

import android.support.annotation.Keep

@Keep
class OtcPlaceOrderReq {
    // 购买币种金额  String
    var digitalCurrencyAmount = ""
    // 订单总额    String
    var orderTotal = ""
    // 法定币种代码  String
    var legalCurrencySymbol = ""
    // 加密货币代码  String
    var digitalCurrencySymbol = ""

    @JvmField
    var isBuy = 0
    // 用户是否修改了订单总额
    var fixedOrderTotal = false


    constructor()

    /**
     * Parameter order differs from field order: isBuy, amount, total, fixed flag, legal symbol,
     * then digital symbol.
     */
    constructor(isBuy: Int, digitalCurrencyAmount: String, orderTotal: String,
                fixedOrderTotal: Boolean, legalCurrencySymbol: String, digitalCurrencySymbol: String) {
        this.isBuy = isBuy
        this.digitalCurrencyAmount = digitalCurrencyAmount
        this.orderTotal = orderTotal
        this.fixedOrderTotal = fixedOrderTotal
        this.legalCurrencySymbol = legalCurrencySymbol
        this.digitalCurrencySymbol = digitalCurrencySymbol
    }
}
