/*
 * Holds amount, balance and fee as text, so their digits arrive as sent; createdDate is a Long
 * time value.
 */
package com.caltezo.biz.bean

/**
 * One wallet statement line.
 */
class WalletBillBean {
    var id: Long = 0
    var currencyId: Int = 0
    var type: Int = 0
    var typeName: String? = null
    var amount: String? = null
    var balance: String? = null
    var fee: String? = null
    var createdDate: Long = 0
}
