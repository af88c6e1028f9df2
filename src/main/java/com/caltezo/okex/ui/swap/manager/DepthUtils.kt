/*
 * Order-book depth helpers: bucketing price levels into coarser steps, applying incremental
 * updates to a sorted depth snapshot, formatting amounts for display, and converting between coin
 * amounts and contract counts. aggregateDepth opens each bucket through createDepthItem, which
 * also formats the bucket's price string. mergeDepth keeps both sides ordered by inserting at the
 * position the binary search reports. The conversions read the exchange rate only when their unit
 * flag asks for USD.
 */
package com.caltezo.okex.ui.swap.manager

import android.view.View
import com.caltezo.biz.bean.spot.BuySellDepthBean
import com.caltezo.biz.swap.settings.SwapSettings
import com.caltezo.biz.util.ExchangeRateHelper
import com.caltezo.core.ktx.findView
import com.caltezo.core.ktx.formatShortNumber
import com.caltezo.core.util.ArithUtil
import com.caltezo.core.util.DensityUtil2
import com.caltezo.core.util.Formats
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.ui.swap.trade.view.SwapOrderPanel
import java.math.BigDecimal

//合并深度【精度切换】
fun aggregateDepth(
    sourceList: ArrayList<BuySellDepthBean.Depth.DepthItem>?,
    mode: Int,
    step: Double,
    numberPerSide: Int,
    contract: String,
    precision: Double
): ArrayList<BuySellDepthBean.Depth.DepthItem> {
    // Null or empty input gives a new empty list, and a zero step returns the source list itself
    // without aggregation.
    if (sourceList == null || sourceList.size == 0) return ArrayList<BuySellDepthBean.Depth.DepthItem>()
    if (step == 0.0) return sourceList
    val result = ArrayList<BuySellDepthBean.Depth.DepthItem>()
    var aggregatePrice = 0.0
    var aggregateAmount: Double
    var aggregateDepthItem = BuySellDepthBean.Depth.DepthItem()
    // Mode 1 walks the list from its end backward, rounds prices up into buckets with an inclusive
    // upper bound and inserts each bucket at the front; any other mode walks forward, rounds down
    // and appends.
    if (mode == 1) {
        var i = sourceList.size - 1
        while (i >= 0) {
            val depthItem = sourceList[i]
            // Prices are scaled by precision before bucketing, so step is in scaled units and
            // bucket prices stay scaled.
            val adjustedPrice = ArithUtil.mul(sourceList[i].mPrice, precision)
            if (aggregatePrice - step < adjustedPrice && adjustedPrice <= aggregatePrice) {
                //是在同一个合并区间中，继续累加就可以了
                aggregateAmount = aggregateDepthItem.mAmount
                aggregateAmount = ArithUtil.add(aggregateAmount, depthItem.mAmount)
                aggregateDepthItem.mAmount = aggregateAmount
            } else {
                //新起了一个区间，需要看一下旧区间中，是否为有效的item
                if (result.size > 0) {
                    val removedElement = result[0]
                    if (aggregateDepthItem.mAmount == 0.0 || aggregateDepthItem.mPrice == 0.0) result.remove(removedElement)
                }
                // The check runs before a new bucket opens, so the result holds at most
                // numberPerSide items.
                if (result.size >= numberPerSide) {
                    //已经达到最大条数，跳出循环
                    break
                }
                //计算出新的合并区间，并开启概述item
                aggregatePrice = ArithUtil.divideRoundUp(adjustedPrice, step, 1)
                aggregatePrice = ArithUtil.roundUp(aggregatePrice, 0)
                aggregatePrice = ArithUtil.mul(aggregatePrice, step)
                //开启新的item
                if (aggregatePrice == 0.0) break
                // The bucket's amount starts from the level that opened it and grows as later
                // levels fall into the same range.
                aggregateDepthItem = createDepthItem(aggregatePrice, depthItem.mAmount, contract)
                result.add(0, aggregateDepthItem)
            }
            i--
        }
    } else {
        for (i in sourceList.indices) {
            val depthItem = sourceList[i]
            val adjustedPrice = ArithUtil.mul(sourceList[i].mPrice, precision)
            // In forward mode a zero scaled price stops the scan.
            if (adjustedPrice == 0.0) break
            if (aggregatePrice <= adjustedPrice && adjustedPrice < aggregatePrice + step) {
                //是在同一个合并区间中，继续累加就可以了
                aggregateAmount = aggregateDepthItem.mAmount
                aggregateAmount = ArithUtil.add(aggregateAmount, depthItem.mAmount)
                aggregateDepthItem.mAmount = aggregateAmount
            } else {
                //新起了一个区间，需要看一下旧区间中，是否为有效的item
                if (result.size > 0) {
                    val removedElement = result[result.size - 1]
                    if (aggregateDepthItem.mAmount == 0.0 || aggregateDepthItem.mPrice == 0.0) result.remove(removedElement)
                }
                if (result.size >= numberPerSide) {
                    break
                }
                //计算出新的合并区间，并开启概述item
                aggregatePrice = ArithUtil.divideRoundDown(adjustedPrice, step, 1)
                aggregatePrice = ArithUtil.roundDown(aggregatePrice, 0)
                aggregatePrice = ArithUtil.mul(aggregatePrice, step)
                //开启新的item
                if (aggregatePrice == 0.0) break
                aggregateDepthItem = createDepthItem(aggregatePrice, depthItem.mAmount, contract)
                result.add(aggregateDepthItem)
            }
        }
    }
    // Only the last bucket gets its short-formatted amount string here; the other buckets keep the
    // mStrAmount they already had.
    aggregateDepthItem.mStrAmount = aggregateDepthItem.mAmount.formatShortNumber()
    return result
}

fun createDepthItem(price: Double, count: Double, contract: String): BuySellDepthBean.Depth.DepthItem {
    val item = BuySellDepthBean.Depth.DepthItem()
    item.mPrice = price
    // The price string uses the contract's index price format from SwapSettings.
    item.mStrPrice = SwapSettings.getIndexPriceFormat(OKexApp.mApplication, contract).format(price)
    item.mAmount = count
    return item
}

/**
 * 合并深度数据
 */
fun mergeDepth(depth: BuySellDepthBean.Depth, response: BuySellDepthBean.Depth) {
    // Each update level is matched by price in the snapshot: amount 0 removes the matching level,
    // a positive amount replaces it, and an unmatched level with positive price and amount is
    // inserted.
    response.mAsks?.also { asks ->
        val count = asks.size
        for (i in 0 until count) {
            val price = asks[i].mPrice
            val amount = asks[i].mAmount
            val targetPos = DensityUtil2.binarySearch(depth.mAsks, price)
            if (targetPos >= 0) {
                if (amount == 0.0) {
                    depth.mAsks.removeAt(targetPos)
                } else if (amount > 0) {
                    depth.mAsks[targetPos] = asks[i]
                }
            } else {
                //新的价格
                if (price > 0 && amount > 0) {
                    // inv() turns a negative search result into its insertion point, e.g. -3 gives
                    // 2, which keeps the side in the order the search relies on.
                    depth.mAsks.add(targetPos.inv(), asks[i])
                }
            }
        }
    }
    // Bids follow the same rules against depth.mBids, independently of the asks.
    response.mBids?.also { bids ->
        val count = bids.size
        for (i in 0 until count) {
            val price = bids[i].mPrice
            val amount = bids[i].mAmount
            val targetPos = DensityUtil2.binarySearch(depth.mBids, price)
            if (targetPos >= 0) {
                if (amount == 0.0) {
                    depth.mBids.removeAt(targetPos)
                } else if (amount > 0) {
                    depth.mBids[targetPos] = bids[i]
                }
            } else {
                //新的价格
                if (price > 0 && amount > 0) {
                    depth.mBids.add(targetPos.inv(), bids[i])
                }
            }
        }
    }
}

fun <T : View> SwapOrderPanel.findView(id: Int): T {
    // Throws NullPointerException while the panel has no rootView.
    return this.rootView!!.findView(id)
}

fun formatAmounts(depth: BuySellDepthBean.Depth): BuySellDepthBean.Depth {
    // Setting 1 shows amounts as whole counts truncated by toLong (12.9 shows as 12); any other
    // setting uses compact formatting. Items are changed in place, and the same depth object is
    // returned.
    if (SwapSettings.getAmount(OKexApp.mApplication) == 1) {
        //单位：数量
        depth.mAsks.forEach {
            it.mStrAmount = "${it.mAmount.toLong()}"
        }
        depth.mBids.forEach {
            it.mStrAmount = "${it.mAmount.toLong()}"
        }
    } else {
        //单位：币数
        depth.mAsks.forEach {
            it.mStrAmount = Formats.formatCompactNumber(it.mAmount)
        }
        depth.mBids.forEach {
            it.mStrAmount = Formats.formatCompactNumber(it.mAmount)
        }
    }
    return depth
}

/**
 * 单位转化：源数量转换为币数
 * @param quantityVal 张数
 * @param faceValue 面值
 * @param price 价格
 * @param amountInUsd true:计价单位为美元 false:计价单位为人民币
 * @return 币数
 */
fun toAmount(quantityVal: Double, faceValue: Double, price: Double, amountInUsd: Boolean = false): Double {
    var finalAmount = 0.0
    // A zero quantity, price or face value returns 0 instead of dividing by zero. Example in the
    // default unit: 10 contracts of face value 100 at price 50000 give 10 * 100 / 50000 = 0.02.
    if (quantityVal != 0.0 && price != 0.0 && faceValue != 0.0) {
        finalAmount = if (amountInUsd) {
            // Dividing the price by the exchange rate multiplies the result by that rate.
            quantityVal * faceValue / (price / ExchangeRateHelper.getExchangeRate())
        } else {
            quantityVal * faceValue / price
        }
    }
    return finalAmount
}

/**
 * 单位转换：币数转换为源数据的数量
 * @param quantity 币数
 * @param faceValue 面值
 * @param price 价格
 * @param unitInUsd true:计价单位为美元 false:计价单位为人民币
 * @return 张数（int）
 */
fun toContractCount(quantity: Double, faceValue: Double, price: Double, unitInUsd: Boolean = false): Int {
    // Same conversion with a multiple of 1.
    return toContractQuantity(quantity, faceValue, price, 1, unitInUsd)
}

/**
 * 单位转换：币数转换为源数据的数量
 * @param quantity 币数
 * @param faceValue 面值
 * @param price 价格
 * @param multiples 倍数
 * @param unitInUsd true:计价单位为美元 false:计价单位为人民币
 * @return 张数（int）
 */
fun toContractQuantity(quantity: Double, faceValue: Double, price: Double, multiples: Int, unitInUsd: Boolean): Int {
    var finalCount = 0.0
    if (price != 0.0 && faceValue != 0.0 && quantity != 0.0 && multiples != 0) {
        var realFaceValue = faceValue
        if (unitInUsd) {
            // In USD mode the face value is divided by the exchange rate before the count is
            // computed.
            realFaceValue = faceValue / ExchangeRateHelper.getExchangeRate()
        }
        val exactCount = quantity * realFaceValue * multiples / price
        // A nonzero result below 1 becomes 1: quantity 0.5, face value 100, multiple 1 and price
        // 50000 give 0.001, reported as 1.
        finalCount = if (exactCount < 1) 1.0 else exactCount
    }
    // BigDecimal.toInt drops the fraction, so 3.7 gives 3, and a zero input in the guard above
    // leaves 0.
    return BigDecimal(finalCount).toInt()
}
