/*
 * Holds a spot-account balance response: a list of per-currency entries with their permission
 * flags, plus two total valuation strings. @Keep stops code shrinking from removing or renaming
 * the class.
 */
package com.caltezo.otc.b2c.bean

import android.support.annotation.Keep

@Keep
class SpotCurrencyBalanceResp {

    class BalanceBean {
        /**
         * Amounts are strings, not numbers, and are nullable even though they default to empty, so
         * callers must handle both null and empty.
         */
        var balance: String? = ""
        var isOnline = true
        var canRecharge = false
        var canWithdraw = false
        var canTransfer = false
        var canTrade = false
        var canReceive = false
        var canExchange = false
        var valuation: String? = ""
        var tradeCurrencyPair: String? = ""
        var currency: String? = ""
        var currencyId: Long = 0
        var hold: String? = ""
    }

    var balance: ArrayList<BalanceBean>? = arrayListOf()
    var legalTenderTotalValuation: String? = ""
    var totalValuation: String? = ""
}
