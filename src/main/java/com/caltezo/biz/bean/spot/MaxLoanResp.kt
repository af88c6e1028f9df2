/*
 * Same max field as MaxLoanLimitResp but non-nullable, so reads need no null check.
 */
package com.caltezo.biz.bean.spot

import android.support.annotation.Keep

@Keep
class MaxLoanResp {

    /**
     * max : 1000.00000000
     */

    var max: String = ""
}
