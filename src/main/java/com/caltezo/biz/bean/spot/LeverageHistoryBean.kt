package com.caltezo.biz.bean.spot

/**
 * One margin borrow order, as the loan history rows read it.
 */
class LeverageHistoryBean {
    var id: Long = 0
    var currencyId: Int = 0
    var currencySymbol: String = ""
    var productId: Int = 0
    var productSymbol: String = ""
    var size: Double = 0.0
    var interest: Double = 0.0
    var repaySize: Double = 0.0
    var repayInterest: Double = 0.0
    var status: Int = 0
    var createTime: Long = 0
}
