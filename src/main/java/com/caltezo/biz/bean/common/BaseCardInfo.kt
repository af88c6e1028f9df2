package com.caltezo.biz.bean.common

/**
 * A bank card: the bank, the holder's name and the card number, the bank's and the holder's
 * address.
 */
open class BaseCardInfo {
    var id: Long = 0
    var bankName: String? = null
    var cardName: String? = null
    var cardNumber: String? = null
    var swiftCode: String? = null
    var country: String? = null
    var address: String? = null
    var abaCode: String? = null
    var userName: String? = null
    var userCountry: String? = null
    var userAddress: String? = null
}
