/*
 * Paged order reply: page info stays null until set, and orders starts empty.
 */
package com.caltezo.biz.bean.swap

import android.support.annotation.Keep

@Keep
class SwapFutureGetOrderRes {
    var pageInfo: PageInfoBean? = null
    var orders: ArrayList<OrderBean> = ArrayList()
}
