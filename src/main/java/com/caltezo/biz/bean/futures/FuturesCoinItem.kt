/*
 * Mutable settings for one futures coin: trade limits, price and size digit counts, unit value,
 * depth precision levels, its contracts, display texts, rate and quote currency. Numbers default
 * to zero except nativeRate, which starts at 1.0, and quote, which starts as "usd".
 */
package com.caltezo.biz.bean.futures

class FuturesCoinItem {
    /**
     * 单笔最大成交数量
     */
    var dealAllMaxAmount: Int = 0
    /**
     * 冰山委托一期最小金额
     */
    var iceSingleAvgMinAmount: Int = 0
    /**
     * 冰山委托一期最大金额
     */
    var iceSingleAvgMaxAmount: Int = 0
    /**
     * 价格最大位数
     */
    var maxPriceDigit: Int = 0
    /**
     * 数量最大位数
     */
    var maxSizeDigit: Int = 0
    /**
     * 货币名称：如BTC、EOS
     */
    var nativeCurrency: String = ""
    /**
     * 最小交易数量(张)
     */
    var minTradeSize: Int = 0
    /**
     * 单位价值金额
     */
    var unitAmount: Double = 0.0
    /**
     * 币对：如btc_usd
     */
    var symbol: String = ""
    /**
     * 合约符号
     */
    var contractSymbol: Int = 0
    /**
     * 深度精度
     */
    var contractDepthLevel: Array<String>? = null
    /**
     * Nullable like contractDepthLevel, so readers must handle null as well as an empty list.
     */
    var contracts: List<Contract>? = null
    /**描述，例如比特币兑美元 */
    var symbolDesc: String = ""
    /**币对标识，例如 btcusdt*/
    var symbolMark: String = ""
    /** 汇率*/
    var nativeRate: Double = 1.0
    var nativeCurrencyMark: String = ""
    //quote 为 目前品种的计价币，例如 usd、usdt
    var quote: String = "usd"
}
