/*
 * Immutable request body for binding a phone, with an area code, a phone and three code strings.
 */
package com.caltezo.biz.bean.security

data class BindPhoneReq(
        val areaCode: Int = 0,
        val emailCode: String = "",
        val googleCode: String = "",
        val phone: String = "",
        val phoneCode: String  = ""
)
