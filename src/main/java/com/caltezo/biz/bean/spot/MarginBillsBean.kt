package com.caltezo.biz.bean.spot

/**
 * One margin account statement line.
 */
class MarginBillsBean {
    var id: Long = 0
    var currencyId: Int = 0
    var type: Int = 0
    var amount: String? = null
    var balance: String? = null
    var createdDate: Long = 0
}
