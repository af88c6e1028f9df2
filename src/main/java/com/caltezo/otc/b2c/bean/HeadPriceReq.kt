/*
 * The currency pair whose head price is requested.
 */
package com.caltezo.otc.b2c.bean

import android.support.annotation.Keep

/** Query of GET /v3/c2c/tradingOrders/headPrice. */
@Keep
class HeadPriceReq {
    var baseCurrency: String? = null
    var quoteCurrency: String? = null
}
