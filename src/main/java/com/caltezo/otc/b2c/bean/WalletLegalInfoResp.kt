/*
 * Wallet response for a legal currency, holding balances, daily receivable and payment totals with
 * a per-digital-currency breakdown, and a list of receipts. Every field has a non-null default, so
 * a new object holds empty strings and lists, never null.
 */
package com.caltezo.otc.b2c.bean

import android.support.annotation.Keep

@Keep
class WalletLegalInfoResp {
    var legalCurrency: LegalCurrency = LegalCurrency()
    var dailyProfit: DailyProfit = DailyProfit()
    var receiptList: ArrayList<Receipt> = arrayListOf()

    /**
     * Every constructor parameter has a default, so Kotlin also generates a no-argument
     * constructor, and LegalCurrency() yields four empty strings.
     */
    @Keep
    class LegalCurrency(
        var availableBalance: String = "",
        var freezeBalance: String = "",
        var currencySymbol: String = "",
        var availableLegalBalance: String = ""
    )

    @Keep
    class Receipt {
        var id: Int = 0
        var bankCode: String = ""
        var disabled: Boolean = false
    }

    @Keep
    class DailyProfit {
        var receivables: String = ""
        var payment: String = ""
        var digitalCurrencyList: ArrayList<DigitalCurrency> = arrayListOf()
    }

    @Keep
    class DigitalCurrency {
        var currencySymbol: String = ""
        var receivablesBalance: String = ""
        var paymentBalance: String = ""
    }
}
