package com.caltezo.otc.c2c.bean

import android.support.annotation.Keep

// 交易订单详情
@Keep
class C2CTradeOrderDetail {

    /**
     * These strings match the values held in side and paymentMethods. Comparisons are exact and
     * case-sensitive, so "aliPay" matches and "alipay" does not.
     */
    companion object {
        const val TYPE_SELL = "sell" //卖单
        const val TYPE_BUY  = "buy"  //买单
        const val ALIPAY = "aliPay"   //支付宝
        const val WXPAY = "wxPay"   //微信支付
        const val BANK = "bank"   //银行卡
    }

    /**
     * Non-null with a default UserVo. An unfilled creator has acceptState "stop", so it reads as a
     * user not accepting orders.
     */
    var creator: UserVo = UserVo()              // 创建者（本人或他人）
    var completedAmount: Double = 0.0            // 已经成交的基准币交易量
    var mine: Boolean = false                   // 是否本人交易订单
    var userType: String = ""                   // 卖家交易对象类型 merchant 商户 user 个人
    var availableAmount: Double = 0.0            // 总共基准币交易量
    var baseCurrency: String = ""               // 交易的基准货币类型
    var blocked: Boolean = false                // 是否被限制，被限制则不可接单
    var createdDate: Long = 0                   // 订单创建时间
    var creatorId: Long = 0                      // 订单创建者id
    var floatRate: Double = 0.0                  // 溢价浮动率
    var holdAmount: Double = 0.0                 // 被占用的基准币交易量
    var index: Int = 0                          // 整理交易市场,展示排序
    var maxAvgCompleteTime: Int = 0              // 允许最大平均放币时间
    var maxAvgPaymentTime: Int = 0               // 允许最大平均付款时间
    var maxUserCreatedDate: Long = 0             // 允许用户最大注册时间
    var minCompletedOrderQuantity: Int = 0       // 允许最小成交单数
    var minCompletionRate: Double = 0.0          // 允许最小成交率(0.7 = 70%)
    var minKycLevel: Int = 0                    // 允许最小kyc等级
    /**
     * Starts as an empty list rather than null. Entries are expected to be ALIPAY, WXPAY or BANK.
     */
    var paymentMethods: ArrayList<String> = ArrayList()     // 支付方式
    var price: Double = 0.0                      // 交易USDT的结算币种价格
    var publicId: Long = 0                       // 广告ID
    var quoteCurrency: String = ""              // 交易的结算币种类型
    var quoteMaxAmountPerOrder: Double = 0.0     // 单笔交易结算币种对应最大交易量
    var quoteMinAmountPerOrder: Double = 0.0     // 单笔交易结算币种对应最小交易量
    var remark: String = ""                     // 广告说明
    var side: String = ""                       // 交易的方向  buy sell
    var type: String = ""                       // 交易订单类型 quantity固定 amount市价
    var hidden: Boolean = false                 // 广告是否隐藏
    var isBlockTrade: Boolean = false           // 是否为大宗交易
}
