/*
 * Keep-annotated holder pairing an id with a top flag and an integer type.
 */
package com.caltezo.biz.bean

import android.support.annotation.Keep

@Keep
class TopResp {
    var id: String = ""
    var top: Boolean = false
    var type: Int = 0
}
