/*
 * Immutable password-change request holding plain and hashed passwords, a repeat entry and email,
 * Google and phone codes, all defaulting empty.
 */
package com.caltezo.biz.bean.security

data class ModifyPassReq
(
    val emailCode: String = "",
    val googleCode: String = "",
    val newPwd: String = "",
    val originPwd: String = "",
    val phoneCode: String = "",
    val reNewPwd: String = "",
    val originPwdHash: String = "",
    val newPwdHash: String = ""
)
