package com.caltezo.biz.bean

import android.support.annotation.Keep

/**
 * Every value is held as a String, so parse before doing arithmetic.
 */
@Keep
class SwapFundingSettleBean {
    //结算数量
    var count = ""
    //结算时间
    var settleTime = ""
    //结算创建时间
    var createTime = ""
    //结算方向，1：收取资金费用，-1：资金费用分红
    var riskSharing = ""
    //标记价格
    var price = ""
    //仓位张数
    var lossSharing = ""
    //应当资金费用
    var shouldFundingFee = ""
    //实际资金费用
    var realFundingFee = ""
    //基础费率
    var interestRate = ""
    //资金费率
    var fundingRate = ""
    //爆仓损失
    var loss = ""
    //实际资金费率
    var realFundingRate = ""
    //分摊比例
    var apportionRate = ""
}
