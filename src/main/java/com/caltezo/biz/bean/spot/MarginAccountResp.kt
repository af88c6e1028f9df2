/*
 * Mutable margin account snapshot: a nullable list of per-currency BalanceListBean entries plus
 * account-level flags, ids, interest and risk figures.
 */
package com.caltezo.biz.bean.spot

import android.support.annotation.Keep

@Keep
class MarginAccountResp {

    var balanceList: ArrayList<BalanceListBean>? = null
    var block: Boolean = false
    var productId: Int = 0
    var productSymbol: String? = null
    /**
     * riskRate defaults to null while forceClosePrice defaults to "", so callers must handle both
     * null and empty text.
     */
    var riskRate:String? = null
    var forceClosePrice: String? = ""
    var totalInterest: Int = 0
    var userId: Int = 0

    /**
     * Per-currency entry whose amounts are strings, for example "100.00000000" or "0E-8" in the
     * sample, so any arithmetic needs a parse that accepts exponent form.
     */
    @Keep
    class BalanceListBean {
        /**
         * currencyId : 3
         * available : 100.00000000
         * borrow : 0.00000000
         * currencySign : ￥
         * currencySymbol : CNY
         * hold : 0.00000000
         * id : 2
         * interest : 0E-8
         */

        var currencyId: Int = 0
        var available: String? = ""
        var borrow: String? = ""
        var currencySign: String? = ""
        var currencySymbol: String? = ""
        var hold: String? = ""
        var id: Int = 0
        var interest: String? = ""
    }
}
