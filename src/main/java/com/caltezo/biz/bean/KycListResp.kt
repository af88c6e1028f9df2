/*
 * Pairs an optional Personal and an optional Company, both null until set.
 */
package com.caltezo.biz.bean

import android.support.annotation.Keep

@Keep
class KycListResp {
    var personal: Personal? = null
    var company: Company? = null
}
