/*
 * One page of funding settlement records with a total count; the list and pageInfo start null.
 */
package com.caltezo.biz.bean

import android.support.annotation.Keep

import java.util.ArrayList

@Keep
class SwapFundingSettleResponse {
    var fundSettle: ArrayList<SwapFundingSettleBean>? = null
    var total = 0
    var pageInfo: SwapPageInfo? = null
}
