/*
 * Holds one available balance value, stored as text and empty until set.
 */
package com.caltezo.otc.b2c.bean

import android.support.annotation.Keep

@Keep
class AvailableUserBalance {

    /**
     * 可用户余额
     */
    var max = ""
}
