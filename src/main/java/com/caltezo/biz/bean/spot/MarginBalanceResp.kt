/*
 * Like MarginAccountResp, but balances use BalanceBean.Resp, totalInterest is a Double, and the
 * text fields are non-nullable strings starting empty.
 */
package com.caltezo.biz.bean.spot

import android.support.annotation.Keep

@Keep
class MarginBalanceResp {

    var balanceList: ArrayList<BalanceBean.Resp>? = null
    var block: Boolean = false
    var productId: Int = 0
    var totalInterest: Double = 0.0
    var productSymbol: String = ""
    var forceClosePrice: String = ""
    var riskRate: String = ""
}
