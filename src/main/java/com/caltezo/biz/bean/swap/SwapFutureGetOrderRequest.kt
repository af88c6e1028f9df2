/*
 * Declares a kept class with no members, so it holds no data.
 */
package com.caltezo.biz.bean.swap

import android.support.annotation.Keep

@Keep
class SwapFutureGetOrderRequest
