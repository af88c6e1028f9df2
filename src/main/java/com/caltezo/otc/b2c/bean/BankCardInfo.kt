/*
 * Holds only a bank name, which stays null until assigned.
 */
package com.caltezo.otc.b2c.bean

import android.support.annotation.Keep

@Keep
class BankCardInfo {

    var bankName: String? = null

}
