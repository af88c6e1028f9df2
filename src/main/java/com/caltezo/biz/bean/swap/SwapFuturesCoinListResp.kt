/*
 * Reply listing coins, contracts and currencies, with one currency's id, name and sign at the top
 * level. Each of the three list getters swaps a null backing field for a new empty list, so
 * callers can loop without null checks. The nested item classes are plain holders marked @Keep so
 * shrinking tools leave their names intact.
 */
package com.caltezo.biz.bean.swap

import android.support.annotation.Keep

//返回币种列表
@Keep
class SwapFuturesCoinListResp {
    var currencyId: Int = 0
    var currencyName: String = ""
    var currencySign: String = ""

    /**
     * If a parser writes null into the field by reflection, this getter stores a fresh empty list
     * and returns it.
     */
    var coins = ArrayList<SwapCoinItem>()
        get() {
            if (field == null) {
                field = ArrayList<SwapCoinItem>()
            }
            return field
        }
    var contracts = ArrayList<SwapContractItem>()
        get() {
            if (field == null) {
                field = ArrayList<SwapContractItem>()
            }
            return field
        }
    var currencyList = ArrayList<SwapCurrencyItem>()
        get() {
            if (field == null) {
                field = ArrayList<SwapCurrencyItem>()
            }
            return field
        }

    //币种列表
    @Keep
    class SwapCoinItem {
        var id: Long = 0
        /**
         * Stays null when the reply leaves it out, so readers must check it first.
         */
        var depthLevel: Array<String>? = null
        var pricePrecision: Int = 0
        var name = ""
        var sign = ""
        var symbol = ""

        /**
         * Defaults to 4 unless the reply gives a value, while pricePrecision defaults to 0.
         */
        var sizePrecision: Int = 4
    }

    //合约列表
    @Keep
    class SwapContractItem {
        var contract = ""
        var pricePrecision: Int = 0
        var sizePrecision: Int = 4

        var coinId: Long = 0
        var contractCoinId: Long = 0
        var indexName = ""
        var sign = ""
        var status: Int = 0
        var maxAmount: Double = 0.0
        var maxLeverRate: Int = 0
        var maxPrice: Double = 0.0
        var maxPriceRate: Double = 0.0
        var minPriceRate: Double = 0.0
        var unitAmount: Double = 0.0
        var settleTime = ""
        var settlePrice = 0.0
    }


    @Keep
    class SwapCurrencyItem {
        var id: Int = 0
        var mark: String = ""
        var name: String = ""
        var nameCN: String = ""
        var nameEN: String = ""
        var rate: Double = 0.0

    }

}
