/*
 * Request naming only a currency and a product.
 */
package com.caltezo.biz.bean.spot

class MaxLoanReq {
    var currencyId: Int = 0
    var productId: Int = 0
}
