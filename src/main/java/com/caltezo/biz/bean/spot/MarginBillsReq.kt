/*
 * Margin statement page request for a currency and product, with a history flag.
 */
package com.caltezo.biz.bean.spot

class MarginBillsReq {
    var currencyId: Int = 0
    var productId: Int = 0
    var recordType: Int = 0
    var history: Boolean = false
    var page: Int = 0
}
