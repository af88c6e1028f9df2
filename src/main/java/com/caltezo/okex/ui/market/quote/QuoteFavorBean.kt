/*
 * Holds one favorites entry, either a spot ticker or a futures QuoteItem; type stays -1 until set.
 */
package com.caltezo.okex.ui.market.quote

import android.support.annotation.Keep
import com.caltezo.biz.bean.common.TickerBean

@Keep
class QuoteFavorBean {
    var type = -1
    var spotData: TickerBean.Resp.DataBean? = null
    var futureData: QuoteDataSource.QuoteItem? = null
}
