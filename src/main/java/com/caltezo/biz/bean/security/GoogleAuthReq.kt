/*
 * Immutable request body of four code strings, including an old Google code.
 */
package com.caltezo.biz.bean.security

data class GoogleAuthReq(
        val emailCode: String = "",
        val googleCode: String = "",
        val oldGoogleCode: String = "",
        val phoneCode: String  = ""
)
