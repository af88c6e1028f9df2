package com.caltezo.otc.c2c.bean

import android.support.annotation.Keep

@Keep
class C2CPublishOrderReq {

    companion object {
        // 挂单类型
        const val TYPE_FIEXED_PRICE = "limit"              // 固定价格
        const val TYPE_FLOATING_PRICE = "floating_market"  // 浮动价格
        // 挂单方向 & 交易类型
        const val TYPE_BUY = "buy"
        const val TYPE_SELL = "sell"

        /**
         * Built here, not as a second constructor: fastjson, reading the bean back from a route
         * parameter, would pick a parameterised constructor of a Kotlin class over the empty one.
         * Block-trade limits are copied whatever tradeType is. tradePassword and the maxAvg* times
         * keep their defaults.
         */
        operator fun invoke(isBuy: Boolean, tradeType: Int, priceType: Int, floatRateInput: Double, price: Double,
                    baseAmount: Double, legalCurrencySymbol: String,
                    digitalCurrencySymbol: String, quoteMinAmountPerOrder: Double,
                    quoteMaxAmountPerOrder: Double, minKycLevel: Int,
                    remark: String, unpaidOrderTimeoutMinutes: Int, userType: String, minCompletedOrderQuantity: Int,
                    minCompletionRate: Double, maxUserCreatedDate: Long) = C2CPublishOrderReq().apply {

            this.side = if (isBuy) TYPE_BUY else TYPE_SELL
            // Any priceType other than 1, including invalid values, yields floating price.
            this.type = if (priceType == 1) TYPE_FIEXED_PRICE else TYPE_FLOATING_PRICE  // priceType  1: 固定价格   2：浮动价格
            // Only tradeType 2 marks a block trade; every other value is normal.
            this.isBlockTrade = tradeType == 2 // 1: 普通交易  2：大宗交易
            // This reads type, so it must stay after the line above. Fixed price always sends 1.0.
            this.floatRate = if (type == TYPE_FIEXED_PRICE) 1.0 else floatRateInput
            this.price = price
            this.baseAmount = baseAmount
            this.quoteCurrency = legalCurrencySymbol
            this.baseCurrency = digitalCurrencySymbol
            this.quoteMinAmountPerOrder = quoteMinAmountPerOrder
            this.quoteMaxAmountPerOrder = quoteMaxAmountPerOrder
            this.minKycLevel = minKycLevel
            this.remark = remark

            this.unpaidOrderTimeoutMinutes = unpaidOrderTimeoutMinutes
            this.userType = userType

            this.minCompletedOrderQuantity = minCompletedOrderQuantity
            this.minCompletionRate = minCompletionRate
            this.maxUserCreatedDate = maxUserCreatedDate
        }
    }
    @JvmField var type: String = ""       // 类型
    @JvmField var floatRate: Double = 0.0 // 比率
    @JvmField var price: Double = 0.0
    @JvmField var baseAmount: Double = 0.0        // 消费货币交易数量
    @JvmField var baseCurrency: String = ""   // 消费货币（数字货币）
    @JvmField var quoteCurrency: String = ""  // 购买货币（法定货币）
    @JvmField var quoteMinAmountPerOrder: Double = 0.0  // 可单笔法币交易最小金额
    @JvmField var quoteMaxAmountPerOrder: Double = 0.0  // 可单笔法币交易最大金额
    @JvmField var remark: String = ""
    @JvmField var side: String = ""
    @JvmField var tradePassword: String = ""  //若不启用交易密码，则不传
    /**
     * Only the no-argument constructor leaves this default of 15 minutes.
     */
    @JvmField var unpaidOrderTimeoutMinutes: Int = 15
    @JvmField var userType: String = ""

    // 大宗交易数据项
    @JvmField var isBlockTrade: Boolean = false
    @JvmField var minKycLevel: Int = 0
    @JvmField var minCompletedOrderQuantity: Int = 0
    @JvmField var minCompletionRate: Double = 0.0
    @JvmField var maxUserCreatedDate: Long = 0

    // 平均放行时间、平均付款时间
    @JvmField var maxAvgCompleteTime: Long = 0
    @JvmField var maxAvgPaymentTime: Long = 0

    constructor() {

    }
}
