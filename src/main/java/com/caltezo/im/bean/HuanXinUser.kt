/*
 * Holds a chat account's user name and password, both empty until set.
 */
package com.caltezo.im.bean

import android.support.annotation.Keep

@Keep
class HuanXinUser {
    var userName = ""
    var passWord = ""
}
