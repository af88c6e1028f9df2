/*
 * Minimal user status: a nickname, empty by default, and a supplier flag, false by default.
 */
package com.caltezo.otc.b2c.bean

import android.support.annotation.Keep

@Keep
class UserStatus {
    var nickName = ""
    var isSupplier = false
}
