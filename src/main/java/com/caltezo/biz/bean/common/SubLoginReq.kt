/*
 * Login request body holding the login name, password and password hash.
 */
package com.caltezo.biz.bean.common

import android.support.annotation.Keep

@Keep
data class SubLoginReq(
    var loginName: String = "",
    var password: String = "",
    var passwordHash: String = ""
)
