/*
 * Per-currency wallet entry holding balance, frozen amount and valuation as strings, plus
 * permission flags.
 */
package com.caltezo.biz.bean

class WalletBean {
    var currency: String? = ""          // 币种名称
    /**
     * currencyId is a nullable Long that defaults to 0, not null.
     */
    var currencyId: Long? = 0          // 币种id
    var fullName: String? = ""
    var balance: String? = ""           // 钱包余额
    var hold: String? = ""              // 钱包冻结数量
    var canRecharge: Boolean? = false      // 是否可以充值
    /**
     * Each can* flag and online is nullable, so callers must handle null apart from false.
     */
    var canWithdraw: Boolean? = false
    var canTrade: Boolean? = false
    var canTransfer: Boolean? = false
    var canExchange: Boolean? = false
    var canReceive: Boolean? = false
    var online: Boolean? = false
    var valuation: String? = ""           // 折合价值
    var tradeCurrencyPair: String? = ""   // 交易币对
    var canWithdrawAccount: Boolean? = false    //银行卡
    var canWithdrawAddress: Boolean? = false   // 地址管理
}
