/*
 * Gives a list of SwapHolding entries its own type, kept from shrinking by @Keep.
 */
package com.caltezo.biz.bean.swap

import android.support.annotation.Keep

@Keep
class SwapNewFuturesHoldingResp : ArrayList<SwapHolding>()
