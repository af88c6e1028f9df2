/*
 * Pairs a list of swap bills with a SwapPageInfo; both may be null.
 */
package com.caltezo.biz.bean

import android.support.annotation.Keep

@Keep
class SwapBillsResponse {
    var bills: ArrayList<SwapBillsBean>? = null
    var pageInfo: SwapPageInfo? = null
}
