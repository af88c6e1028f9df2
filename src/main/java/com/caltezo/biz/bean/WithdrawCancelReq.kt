/*
 * Identifies a withdrawal by id and currency id; being a data class gives it value equality.
 */
package com.caltezo.biz.bean

data class WithdrawCancelReq(
    var id: Long = 0,
    var currencyId: Int = 0
)
