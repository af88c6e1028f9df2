/*
 * Holds home-screen balances for the wallet and spot accounts as both numbers and display text,
 * plus text-only totals; every field is mutable so one instance can be updated in place.
 */
package com.caltezo.okex.ui.home

data class HomeAssets(
    var textWalletCurrency: String = "一一.一一",
    var textWalletCoin: String = "一一.一一",
    var walletCurrency: Double = 0.0,
    var walletCoin: Double = 0.0,

    var textSpotCurrency: String = "一一.一一",
    var textSpotCoin: String = "一一.一一",
    var spotCurrency: Double = 0.0,
    var spotCoin: Double = 0.0,

    var textTotalCurrency: String = "一一.一一",
    var textTotalCoin: String = "一一.一一"
) {

    /**
     * Restores every constructor default: the same fixed text for all six text fields and zero for
     * the four numbers.
     */
    fun reset() {
        this.textWalletCurrency = "一一.一一"
        this.textWalletCoin = "一一.一一"

        this.textSpotCurrency = "一一.一一"
        this.textSpotCoin = "一一.一一"

        this.textTotalCurrency = "一一.一一"
        this.textTotalCoin = "一一.一一"

        this.walletCurrency = 0.0
        this.walletCoin = 0.0
        this.spotCurrency = 0.0
        this.spotCoin = 0.0
    }
}
