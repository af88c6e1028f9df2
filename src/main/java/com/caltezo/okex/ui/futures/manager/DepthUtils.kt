/*
 * Prepares order-book depth for display. Two formatters fill in each level's amount text, using a
 * mode read from settings. aggregateDepthItems groups neighbouring price levels into buckets of
 * width dimension and builds each bucket with createDepthItem. mergeDepth applies an incremental
 * update onto a stored book. The formatters and mergeDepth change the Depth they are given rather
 * than building a new one.
 */
package com.caltezo.okex.ui.futures.manager

import android.view.View
import com.caltezo.biz.bean.spot.BuySellDepthBean.Depth
import com.caltezo.biz.futures.settings.FuturesSettings
import com.caltezo.biz.swap.settings.SwapSettings
import com.caltezo.core.ktx.findView
import com.caltezo.core.ktx.formatShortNumber
import com.caltezo.core.util.DensityUtil2
import com.caltezo.core.util.a2bDecimal
import com.caltezo.core.util.addDecimal
import com.caltezo.core.util.b2aDecimal
import com.caltezo.core.util.ceilScale
import com.caltezo.core.util.floorScale
import com.caltezo.core.util.formatCompactWithUnit
import com.caltezo.core.util.scaleDoubleRound
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.ui.futures.trade.view.FuturesTradePanel

/**
 * 按比例换算：curDegree / totalDegree * acceptDegree，任一参数为0时返回0
 */
fun proportionalValue(curDegree: Double, acceptDegree: Double, totalDegree: Double): Double {
    // Any zero argument returns 0 at once, which also keeps a zero totalDegree out of the
    // division; e.g. 30, 50, 120 gives 30 / 120 * 50 = 12.5.
    return if (curDegree == 0.0 || acceptDegree == 0.0 || totalDegree == 0.0) 0.0
    else curDegree / totalDegree * acceptDegree
}

/**
 * 格式化[Depth]中的数量字段，可能牵涉到单位转换
 */
fun formatDepthAmounts(depth: Depth, symbol: String): Depth {
    val amountType = FuturesSettings.getAmountType(OKexApp.appContext)
    // Mode 1 shows whole numbers, and toLong truncates, so 12.9 becomes "12"; any other mode uses
    // the compact formatter with the symbol's unit. Asks and bids are rewritten in place and the
    // same depth is returned.
    if (amountType == 1) {
        depth.mAsks.forEach {
            it.mStrAmount = "" + it.mAmount.toLong()   // 数量单位
        }
        depth.mBids.forEach {
            it.mStrAmount = "" + it.mAmount.toLong()
        }
    } else {
        depth.mAsks.forEach {
            it.mStrAmount = it.mAmount.formatCompactWithUnit(symbol)   // 数量单位
        }
        depth.mBids.forEach {
            it.mStrAmount = it.mAmount.formatCompactWithUnit(symbol)
        }
    }

    return depth
}

/**
 * 格式化[Depth]中的数量字段
 */
fun formatDepthAmountsByMode(depth: Depth, symbol: String): Depth {
    // Same rules as formatDepthAmounts, but the mode comes from the swap amount setting.
    val amountType = SwapSettings.getAmount(OKexApp.appContext)
    if (amountType == 1) {
        depth.mAsks.forEach {
            it.mStrAmount = "" + it.mAmount.toLong()
        }
        depth.mBids.forEach {
            it.mStrAmount = "" + it.mAmount.toLong()
        }
    } else {
        depth.mAsks.forEach {
            it.mStrAmount = it.mAmount.formatCompactWithUnit(symbol)
        }
        depth.mBids.forEach {
            it.mStrAmount = it.mAmount.formatCompactWithUnit(symbol)
        }
    }

    return depth
}

/**
 * 深度折叠
 *
 * @param foldType 折叠方向，为1时倒序遍历并向上取整折叠，否则正序遍历并向下取整折叠
 */
fun aggregateDepthItems(
    itemList: ArrayList<Depth.DepthItem>?,
    foldType: Int,
    dimension: Double,
    maxItemCount: Int,
    symbol: String,
    maxExchangeDecimal: Double
): ArrayList<Depth.DepthItem> {
    // A null or empty list gives a new empty list; a zero dimension returns the input list itself,
    // not grouped.
    if (itemList == null || itemList.size == 0) return arrayListOf()
    if (dimension == 0.0) return itemList

    val foldList = arrayListOf<Depth.DepthItem>()
    // prevValue starts at 0, so the first positive price fails the bucket test and opens the first
    // bucket.
    var prevValue = 0.0 //前一个价格
    var foldItem = Depth.DepthItem()
    if (foldType == 1) {
        for (i in itemList.size - 1 downTo 0) {
            val item = itemList[i]
            val value = itemList[i].mPrice.scaleDoubleRound(maxExchangeDecimal) //最终价格
            // A price joins the current bucket when it lies in (prevValue - dimension, prevValue];
            // e.g. dimension 0.5 and prevValue 100.5 accept 100.2 but not 100.0.
            if (prevValue - dimension < value && value <= prevValue) {
                foldItem.mAmount = foldItem.mAmount.addDecimal(item.mAmount)
            } else {
                //如果最后一个等于0 删除
                if (foldList.size > 0) {
                    val preFoldItem = foldList[0]
                    if (foldItem.mAmount == 0.0 || foldItem.mPrice == 0.0) {
                        foldList.remove(preFoldItem)
                    }
                }
                // The count is checked before adding, so the result never holds more than
                // maxItemCount buckets.
                if (foldList.size >= maxItemCount) break   // 达到最大条数，结束
                // The bucket bound is derived from this level's price and dimension; a zero bound
                // stops the grouping.
                prevValue = value.b2aDecimal(dimension, 1).ceilScale(0).scaleDoubleRound(dimension)
                if (prevValue == 0.0) break
                foldItem = createDepthItem(prevValue, item.mAmount, symbol) // 创建新的折叠单
                // Inserting at index 0 while walking backwards keeps the output in input order.
                foldList.add(0, foldItem)
            }
        }
    } else {
        for (item in itemList) {
            val value = item.mPrice.scaleDoubleRound(maxExchangeDecimal)
            // A zero price ends grouping, and any levels after it are ignored.
            if (value == 0.0) break
            // In this direction the window is [prevValue, prevValue + dimension), closed at the
            // lower end.
            if (prevValue <= value && value < prevValue + dimension) {
                foldItem.mAmount = foldItem.mAmount.addDecimal(item.mAmount)
            } else {
                if (foldList.size > 0) {
                    val preFoldItem = foldList[foldList.size - 1]
                    if (foldItem.mAmount == 0.0 || foldItem.mPrice == 0.0) {
                        foldList.remove(preFoldItem)
                    }
                }
                if (foldList.size >= maxItemCount) break
                prevValue = value.a2bDecimal(dimension, 1).floorScale(0).scaleDoubleRound(dimension)
                if (prevValue == 0.0) break
                foldItem = createDepthItem(prevValue, item.mAmount, symbol) // 创建新的折叠单
                foldList.add(foldItem)
            }
        }
    }
    foldItem.mStrAmount = foldItem.mAmount.formatShortNumber()
    return foldList
}

fun mergeDepth(depth: Depth, response: Depth) {
    response.mAsks?.let {
        for (i in 0 until it.size) {
            val price = it[i].mPrice
            val amount = it[i].mAmount
            // A non-negative index means the price already exists. A negative index is turned into
            // the insertion point with inv(), which keeps the list ordered by price.
            val index = DensityUtil2.binarySearchByPrice(depth.mAsks, price)
            if (index >= 0) {
                // Zero amount deletes the level, and a positive amount replaces the stored item
                // with the response item. A negative amount changes nothing.
                if (amount == 0.0) {  // 移除
                    depth.mAsks.removeAt(index)
                } else if (amount > 0.0) {  // 更新
                    depth.mAsks[index] = response.mAsks[i]
                }
            } else if (price > 0 && amount > 0.0) {  // 插入
                depth.mAsks.add(index.inv(), response.mAsks[i])
            }
        }
    }
    response.mBids?.let {
        for (i in 0 until it.size) {
            val price = it[i].mPrice
            val amount = it[i].mAmount
            val index = DensityUtil2.binarySearchByPrice(depth.mBids, price)
            if (index >= 0) {  // 找到价格相同的档位
                if (amount == 0.0) {  // 移除
                    depth.mBids.removeAt(index)
                } else if (amount > 0.0) {  // 更新
                    depth.mBids[index] = response.mBids[i]
                }
            } else if (price > 0 && amount > 0) {  // 插入
                depth.mBids.add(index.inv(), response.mBids[i])
            }
        }
    }
}

fun createDepthItem(price: Double, amount: Double, symbol: String): Depth.DepthItem {
    // The price text uses the futures price format for the symbol; callers must set the amount
    // text themselves.
    val item = Depth.DepthItem()
    item.mPrice = price
    item.mStrPrice = FuturesSettings.getPriceFormat(
        OKexApp.appContext, symbol
    ).format(price)
    item.mAmount = amount
    return item
}

/**
 * 在面板根视图中查找子视图
 */
fun <T : View> FuturesTradePanel.findChildView(id: Int) = rootView!!.findView<T>(id)
