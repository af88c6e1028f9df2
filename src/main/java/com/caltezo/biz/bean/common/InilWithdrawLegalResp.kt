/*
 * Holds fees, verification flags, balances, bank-card details, daily counters, limit tiers and
 * channels on top of fields inherited from AssetVerifyData; nullable fields stay null until
 * assigned.
 */
package com.caltezo.biz.bean.common

import java.util.ArrayList

class InilWithdrawLegalResp : AssetVerifyData() {
    /**
     * Both fee fields are non-null and start at 0.0.
     */
    var feeProportion: Double = 0.0
    var singleFee: Double = 0.0
    /**
     * Both verification flags start true rather than false.
     */
    var phoneVerification: Boolean = true
    var googleVerification: Boolean = true
    var unconfirmedBalance: Double? = null //未确认余额
    var notWithdrawBalance: Double? = null  //非法币可提现余额
    var userType: Int? = null               //投资者分类: 0-普通投资者 1-专业投资者
    var senRemitBankCardInfo: BaseCardInfo? = null//指定法币打款到的银行卡信息
    var remitBankCardInfo: BaseCardInfo? = null//法币打款到的银行卡信息
    var bankCardInfoList: ArrayList<BankCardInfo>? = null//绑定银行卡信息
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


    var singleMin: Double = 0.0


    /**
     * Starts at 0.0 like singleMin, so an unset maximum reads as zero rather than absent.
     */
    var maxWithdrawBalance: Double = 0.0

    /**
     * 支持的交易限额列表
     */
    var limitList: ArrayList<LimitData>? = null

    var channelList: ArrayList<ChannelData>? = null
}
