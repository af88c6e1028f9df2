/*
 * Request with a single status field that defaults to 1 rather than 0.
 */
package com.caltezo.biz.bean.spot

import android.support.annotation.Keep

@Keep
class OpenMarginReq {

    var status: Int = 1
}
