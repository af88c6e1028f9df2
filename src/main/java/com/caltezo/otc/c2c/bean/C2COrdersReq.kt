/*
 * Page query for orders: a status filter, a page index starting at 1, and a page size.
 */
package com.caltezo.otc.c2c.bean

import android.support.annotation.Keep
import com.caltezo.otc.OtcConstants

/** Query of GET /v3/c2c/orders/. */
@Keep
class C2COrdersReq {
    var status: String? = null
    var pageIndex: Int = 1
    var pageSize: Int = OtcConstants.DEFAULT_PAGE_SIZE
}
