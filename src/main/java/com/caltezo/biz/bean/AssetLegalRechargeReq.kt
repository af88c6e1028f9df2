/*
 * Deposit request body: type, amount and bankCardId, which stays null until set.
 */
package com.caltezo.biz.bean

class AssetLegalRechargeReq {
    var type: Int = 0
    var amount: Double = 0.0
    var bankCardId: Long? = null
}
