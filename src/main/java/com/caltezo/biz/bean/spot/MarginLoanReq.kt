/*
 * Borrow request: currency, product and the amount as text.
 */
package com.caltezo.biz.bean.spot

class MarginLoanReq {
    var currencyId: Int = 0
    var productId: Int = 0
    var amount: String? = null
}
