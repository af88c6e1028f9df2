/*
 * Registration request fields, exposed by @JvmField as plain public Java fields without getters or
 * setters. Every field starts null except behavior, which starts at 3012.
 */
package com.caltezo.biz.bean.futures

class PhoneRegistReq {
    @JvmField
    var loginName: String? = null
    @JvmField
    var areaCode: Int? = null
    @JvmField
    var password: String? = null
    @JvmField
    var passwordConfirm: String? = null
    @JvmField
    var passwordHash: String? = null
    @JvmField
    var validateCode: String? = null
    @JvmField
    var country: Int? = null
    @JvmField
    var behavior = 3012
}
