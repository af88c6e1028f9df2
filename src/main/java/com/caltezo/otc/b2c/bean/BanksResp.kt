/*
 * Wraps a list of Bank entries, which stays null until assigned.
 */
package com.caltezo.otc.b2c.bean

import android.support.annotation.Keep

@Keep
class BanksResp {

    var bankList: ArrayList<Bank>? = null

}
