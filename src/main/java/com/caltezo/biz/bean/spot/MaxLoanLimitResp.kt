/*
 * Single max value held as nullable text, defaulting to an empty string.
 */
package com.caltezo.biz.bean.spot

import android.support.annotation.Keep

@Keep
class MaxLoanLimitResp {

    /**
     * max : 1000.00000000
     */

    var max: String? = ""
}
