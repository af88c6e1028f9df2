/*
 * Extends BaseCardInfo with an account type that defaults to 1, plus optional proxy bank fields.
 */
package com.caltezo.biz.bean.common

class BankCardInfo : BaseCardInfo() {
    var accountType: Int = 1   // 个人-企业类型
    var proxyCountry: String? = null
    var proxyAddress: String? = null
    var proxyName: String? = null
    var proxyAbaCode: String? = null
    var proxySwiftCode: String? = null
}
