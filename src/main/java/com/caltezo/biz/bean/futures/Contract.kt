/*
 * Holds one futures contract entry and builds a product id from its symbol and id. Equality and
 * hash use only desc, id, marketFrom, type and symbol, so two entries that differ only in the
 * other fields compare equal.
 */
package com.caltezo.biz.bean.futures

class Contract {
    var id: Long = 0
    /** 市场 */
    var marketFrom: Int = 0
    var type: Int = 0//合约类型（期货使用）
    var desc: String = ""
    var symbol: String = ""//币对
    var productId = ""

    var contract: String = ""
    var coinName: String = ""//例如 "doge",

    /**   k线类型，默认该字段为1 */
    var klineType: Int = 1
    /**
     * Splits symbol on "_" and joins the third part, the second part and characters 2 to 7 of id's
     * decimal text with "-", then uppercases the result. For example, symbol "a_btc_usd" with id
     * 1234567890 gives "USD-BTC-345678". Symbol needs at least three parts and id needs at least
     * eight digits, or the call throws.
     */
    fun buildProductId(): String {
        val coin = symbol.split("_")
        return "${buildString {
            append("")
            append("${coin[2]}")
            append("-")
            append("${coin[1]}")
            append("-")
            append("$id".substring(2 until 8))
        }.uppercase()}"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as Contract
        return (desc == other.desc) && (id == other.id) &&
                (marketFrom == other.marketFrom) &&
                (type == other.type) &&
                (symbol == other.symbol)
    }

    /**
     * Mixes the same five fields that equals compares, so equal contracts get equal hashes.
     */
    override fun hashCode(): Int {
        return ((((desc.hashCode() * 31 + id.hashCode()) * 31 + marketFrom) * 31 + type) * 31 + symbol.hashCode())
    }
}
