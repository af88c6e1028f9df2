/*
 * One page of liquidation records with paging info; lossTotal defaults to the string "0", and the
 * other fields default to null.
 */
package com.caltezo.biz.bean

import android.support.annotation.Keep

import java.util.ArrayList

@Keep
class SwapLiquidationResponse {
    var pageInfo: SwapPageInfo? = null
    var lossTotal = "0"
    var liquidations: ArrayList<SwapLiquidationBean>? = null
}
