/*
 * Mutable request holding a new status plus phone and Google codes, defaulting to zero or empty.
 */
package com.caltezo.biz.bean.security

data class TradePassFrequencyReq(
        var newStatus: Int = 0,
        var phoneCode: String = "",
        var googleCode: String = ""
)
