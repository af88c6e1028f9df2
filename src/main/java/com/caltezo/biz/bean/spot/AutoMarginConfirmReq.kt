/*
 * Request with a single type field that starts at 1 rather than 0.
 */
package com.caltezo.biz.bean.spot

import android.support.annotation.Keep

@Keep
class AutoMarginConfirmReq {

    var type: Int = 1
}
