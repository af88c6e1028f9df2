/*
 * Holds raw depth levels as string pairs and turns them into a BuySellDepthBean.Depth with Double
 * prices and amounts. Asks and bids are appended in response order. A side that is null adds no
 * levels.
 */
package com.caltezo.biz.bean.futures

import com.caltezo.biz.app.BizModule
import com.caltezo.biz.bean.spot.BuySellDepthBean
import com.caltezo.biz.futures.manager.FuturesUtils
import com.caltezo.biz.futures.settings.ContractSelector
import com.caltezo.biz.futures.settings.FuturesSettings
import java.math.BigDecimal

class FuturesDepthResp {
    var bids: ArrayList<ArrayList<String>>? = null
    var asks: ArrayList<ArrayList<String>>? = null
    var init: Boolean = false
    /**
     * Each level must hold at least two strings BigDecimal can parse, price first and amount
     * second, or conversion throws. When the saved amount type is 1, the amount is copied
     * unchanged. Otherwise FuturesUtils.scaleByRate rescales it using the symbol's unit amount and
     * that level's price.
     */
    fun convert(symbol: String): BuySellDepthBean.Depth {
        // Looked up once per call and shared by both sides.
        val unitAmount = ContractSelector.getInstance().getUnitAmountFor(symbol)
        val depth = BuySellDepthBean.Depth()
        // Asks are copied before they are iterated, while bids below are walked in place.
        asks?.toList()?.let { asks ->
            asks.forEach {
                val item = BuySellDepthBean.Depth.DepthItem()
                // Parsing goes through BigDecimal but ends as Double, so digits beyond double
                // precision are lost.
                item.mPrice = (BigDecimal(it[0]).toDouble())

                // 数量类型为 1 时直接使用张数
                if (FuturesSettings.getAmountType(BizModule.getContext()) == 1) {
                    item.mAmount =(BigDecimal(it[1]).toDouble())

                } else {
                    item.mAmount =( FuturesUtils.scaleByRate(BigDecimal(it[1]).toDouble(), unitAmount, item.mPrice))

                }
                depth.mAsks.add(item)
            }
        }
        bids?.let {
            it.forEach {
                val item = BuySellDepthBean.Depth.DepthItem()
                item.mPrice = BigDecimal(it[0]).toDouble()
                item.mAmount = BigDecimal(it[1]).toDouble()

                if (FuturesSettings.getAmountType(BizModule.getContext()) == 1) {
                    item.mAmount =( BigDecimal(it[1]).toDouble())

                } else {
                    item.mAmount =(FuturesUtils.scaleByRate(BigDecimal(it[1]).toDouble(), unitAmount, item.mPrice))

                }
                depth.mBids.add(item)
            }
        }
        return depth
    }
}
