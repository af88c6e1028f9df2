/*
 * Withdrawal fee query by bank card id and an amount kept as a string, both null at first.
 */
package com.caltezo.biz.bean

class WithdrawFeeReq {
    var bankCardId: Long? = null
    var amount: String? = null
}
