/*
 * Request for swap bills by contract, current and type; all three are required.
 */
package com.caltezo.biz.bean

import android.support.annotation.Keep

@Keep
class SwapBillsRequest(var contract: String, var current: Int, var type: Int)
