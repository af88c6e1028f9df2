/*
 * Holds optional buy and sell remarks, both null until assigned.
 */
package com.caltezo.otc.b2c.bean

import android.support.annotation.Keep

@Keep
class NotesResp {
    var buyRemark: String? = null
    var sellRemark: String? = null
}
