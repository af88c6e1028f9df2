/*
 * Read-only request carrying email, Google and old-phone codes plus the new area code, phone and
 * phone code.
 */
package com.caltezo.biz.bean.security

data class UpdatePhoneReq(
        val emailCode: String = "",
        val googleCode: String = "",
        val newAreaCode: Int = 0,
        val newPhone: String = "",
        val newPhoneCode: String = "",
        val oldPhoneCode: String = ""
)
