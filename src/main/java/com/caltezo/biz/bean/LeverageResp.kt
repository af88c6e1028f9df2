/*
 * Holds one product's margin risk values as strings, its IDs as integers, and an optional list of
 * LeverageBean entries.
 */
package com.caltezo.biz.bean

class LeverageResp {

    var block: Boolean = false
    var productId: Int = 0
    var productSymbol: String = ""
    var totalInterest: Int = 0
    var baseCurrency: Int = 0
    var quoteCurrency: Int = 0
    var marginRiskPreRatio: String = ""
    var marginRiskRatio: String = ""
    var forceClosePrice: String = ""
    var riskRate: String = ""
    var userId: Int = 0
    /**
     * Null until set.
     */
    var balanceList: ArrayList<LeverageBean>? = null

}
