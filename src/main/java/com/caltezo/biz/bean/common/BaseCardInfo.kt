package com.caltezo.biz.bean.common

/**
 * A bank card: the bank, the holder's name and the card number.
 */
open class BaseCardInfo {
    var id: Long = 0
    var bankName: String? = null
    var cardName: String? = null
    var cardNumber: String? = null
}
