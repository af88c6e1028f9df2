/*
 * Pairs one coin pair with its ticker data; both start null, so readers must null-check each.
 */
package com.caltezo.biz.bean.spot

import com.caltezo.biz.bean.common.CoinPairsBean
import com.caltezo.biz.bean.common.TickerBean

/**
 * 分类菜单具体币对item
 */
class CoinMenuDetailItem {

    var coinPair: CoinPairsBean.CoinPairsItem? = null
    var ticker: TickerBean.Resp.DataBean? = null

}
