/*
 * A mutable holder for one transfer's details: the source and destination cards, the counterparty
 * account, swift code, bank name, address and country, then amounts, time range, limit, type codes
 * and display strings, all starting as null, zero or empty.
 */
package com.caltezo.okex.ui.mine.asset.detail

import com.caltezo.biz.bean.common.BaseCardInfo

class AssetDetail {
    var fromCard: BaseCardInfo? = null //转出卡信息
    var toCard: BaseCardInfo? = null //转入卡信息
    var cardNumber: String? = null //对方提币账户
    var swiftCode: String? = null //swift code/IFSS Code
    var bankName: String? = null
    var address: String? = null
    var country: String? = null //国家地区
    var remark: String = "" //转账备注

    var balance: Double = 0.0
    var fee: Double = 0.0

    var startTime: Long = 0
    var endTime: Long = 0
    var limit: Double = 0.0
    var type: Int = 0
    var cardType: Int = 0

    var currency: String = ""
    var ccy: String = ""
    var statusText: String = ""
}
