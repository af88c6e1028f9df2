/*
 * Holds bank-card details, daily usage counters and limit tiers on top of fields inherited from
 * AssetVerifyData; nullable fields stay null until assigned, while the Double counters start at
 * 0.0.
 */
package com.caltezo.biz.bean.common

import java.util.ArrayList

class InilRechargeLegalResp : AssetVerifyData() {
    var userType: Int? = null               //投资者分类: 0-普通投资者 1-专业投资者
    var senReceiveBankCardInfo: BaseCardInfo? = null//指定收款银行卡信息
    var receiveBankCardInfo: BaseCardInfo? = null//收款银行卡信息
    var bankCardInfoList: ArrayList<BankCardInfo>? = null//绑定银行卡信息
    var paddingOrderCount: Int? = null
    /**
     * 商户名称
     */
    var userName: String? = null

    /**
     * 国家名称
     */
    var country: String? = null

    /**
     * 地址
     */
    var address: String? = null
    /**
     * 单日免费次数
     */
    var dailyFree: Double = 0.0

    /**
     * 单日总次数
     */
    var dailyTotal: Double = 0.0

    /**
     * 单日已用次数
     */
    var dailyUsed: Double = 0.0

    /**
     * 支持的交易限额列表
     */
    var limitList: ArrayList<LimitData>? = null

    /**
     * Non-null with a 0.0 default, so an unset minimum cannot be told apart from zero.
     */
    var singleMin: Double = 0.0

    /**
     * 是否显示提现路由
     */
    var nobleBankUser: Boolean? = null
    /**
     * 高级专属银行卡号
     */
    var nobleBankAccoutn: String? = null
}
