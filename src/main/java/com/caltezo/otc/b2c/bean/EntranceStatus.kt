/*
 * Holds a single integer status, which is zero until assigned.
 */
package com.caltezo.otc.b2c.bean

import android.support.annotation.Keep

@Keep
class EntranceStatus {

    var status = 0
}
