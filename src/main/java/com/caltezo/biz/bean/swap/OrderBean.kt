package com.caltezo.biz.bean.swap

import android.support.annotation.Keep

/**
 * Kept from shrinking so field names survive. Defaults of 0 for side, status and systemType match
 * none of the codes listed below.
 */
@Keep
class OrderBean {
    //委托单号
    var id: String = ""
    //已平仓
    var closeProfit: String = ""
    //币种
    var coinName: String = ""
    //合约
    var contract: String = ""
    //时间
    var createTime: String = ""
    //手续费
    var fee: String = ""
    //原始单量
    var amount: Double = 0.0
    //已成交单量
    var dealAmount: Double = 0.0
    // 已成交额
    var dealValue: Double = 0.0
    //杠杆
    var leverRate: Double = 0.0
    //冻结保证金
    var openMarginHold: Double = 0.0
    //委托价
    var price: Double = 0.0
    //成交均价
    var priceAvg: Double = 0.0
    //操作类型 2：开多1：开空3：买平5：卖平
    var side: Int = 0
    // 状态1：等待2：已成3:完成4：已撤出
    var status: Int = 0
    // 系统类型 1:普通 2:计划委托 3:爆仓 4:协议平仓
    var systemType: Int = 0
    //单位币值
    var unitAmount: Double = 0.0
}
