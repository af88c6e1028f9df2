package com.caltezo.biz.common

/**
 * 平台支持的货币配置
 */
object CurrencyConfig{
    // Callers reach the object as CurrencyConfig.instance.
    @JvmField
    val instance = this

    /**
     * Fixed display strings, read-only properties of this object.
     */
    val exchangeName = "OKEx"
    val currencySymbol = "$"
    private val yenSymbol = "¥"
}
