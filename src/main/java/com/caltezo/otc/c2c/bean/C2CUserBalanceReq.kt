/*
 * Asks for one currency's balance; the symbol stays null until set.
 */
package com.caltezo.otc.c2c.bean

import android.support.annotation.Keep

// 查询用户余额
@Keep
class C2CUserBalanceReq {
    var currencySymbol: String? = null                // 币种
}
