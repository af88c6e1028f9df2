/*
 * One pinned favorite: its kind, plus a spot pair or a futures contract to match.
 */
package com.caltezo.biz.bean

import android.support.annotation.Keep
import com.caltezo.biz.bean.common.CoinPairsBean
import com.caltezo.biz.bean.futures.Contract

@Keep
class FavoriteTop {
    // 0 现货 1 期货
    var type: Int = -1
    var spot: CoinPairsBean.CoinPairsItem? = null
    var future: Contract? = null
}
