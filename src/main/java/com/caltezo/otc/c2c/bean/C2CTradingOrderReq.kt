package com.caltezo.otc.c2c.bean

import android.support.annotation.Keep

// 交易列表广告请求参数
@Keep
class C2CTradingOrderReq {

    /**
     * The "all" defaults mean no filter on side, userType and paymentMethod. The currencies
     * instead stay null until set.
     */
    var side: String = "all"                        // 交易方向
    var baseCurrency: String? = null                       // 交易的基准货币类型
    var quoteCurrency: String? = null                      // 交易的结算币种类型
    var userType: String = "all"                    // 交易对象类型（D=个人, M=商户, all=全部）
    /**
     * These amounts are Int, so fractional values cannot be expressed, unlike the Double amounts
     * in C2CTradeOrderDetail.
     */
    var baseMinAmount: Int = 0                      // 单笔最小可交易数量.
    var quoteMinAmount: Int = 0                     // 单笔最小可交易金额.
    var quoteMaxAmount: Int = 0                     // 单笔最大可交易金额 , 0 表示全额交易
    var quoteMinAmountPerOrder: Int = 0             // 单笔最小交易金额
    var quoteMaxAmountPerOrder: Int = 0             // 单笔最大交易金额
    var paymentMethod: String = "all"               //支付方式 （bank=银行卡转账, aliPay=支付宝, wxPay=微信，"all"=全部）
}
