package com.caltezo.biz.bean.spot

/**
 * One margin borrow order.
 */
class LeverageHistoryBean {
    var id: Long = 0
    var currencyId: Int = 0
    var amount: String? = null
    var interest: String? = null
    var rate: String? = null
    var status: Int = 0
    var createdDate: Long = 0
}
