/*
 * Returns one currency's balance as available and held amounts, zero or empty by default.
 */
package com.caltezo.otc.c2c.bean

import android.support.annotation.Keep

// 查询用户余额
@Keep
class C2CUserBalanceResp {
    var code: String = ""                             // 币种
    var available: Double = 0.0                       // 可用资产
    var hold: Double = 0.0                            // 被占用资产
}
