/*
 * Immutable request body with three code strings and two password fields, all defaulting empty.
 */
package com.caltezo.biz.bean.security

data class AddTradePassReq(
        val googleCode: String = "",
        val newPwd: String = "",
        val phoneCode: String  = "",
        val reNewPwd: String  = ""
)
