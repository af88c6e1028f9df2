/*
 * Repay request: currency, product and the amount as text.
 */
package com.caltezo.biz.bean.spot

class AccountsRepayReq {
    var currencyId: Int = 0
    var productId: Int = 0
    var amount: String? = null
}
