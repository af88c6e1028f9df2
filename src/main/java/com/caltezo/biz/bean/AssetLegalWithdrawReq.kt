/*
 * Mutable withdrawal request in which every field starts null and is set one at a time.
 */
package com.caltezo.biz.bean

class AssetLegalWithdrawReq {
    var bankCardId: Long? = null
    var amount: Double? = null
    var smsCode: String? = null
    var googleCode: String? = null
    var tradePassword: String? = null
    var type: Int? = null
}
