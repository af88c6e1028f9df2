/*
 * Builds and maintains order-book depth lists. createDepth fills the initial ask and bid lists
 * from a response through createDepthItem. mergeAllDepth then applies later responses by looking
 * up each price. aggregateDepth groups adjacent levels into price buckets of width step for
 * display. Every item carries a numeric price and amount next to preformatted strings, and each
 * function keeps the two in step.
 */
package com.caltezo.okex.coin

import com.caltezo.biz.bean.common.CoinPairsBean
import com.caltezo.biz.bean.spot.BuySellDepthBean
import com.caltezo.core.ktx.formatPlain
import com.caltezo.core.ktx.formatShortNumber
import com.caltezo.core.ktx.scaledString
import com.caltezo.core.util.DensityUtil2
import com.caltezo.core.util.NumberUtil

/**
 * 买卖盘合并
 *
 * @param source 原深度数据
 * @param gearType 1：倒序遍历，其他值：正序遍历
 * @param step 合并精度
 * @param limit 返回深度最大条数
 * @param hasOrderAmountUnit 未使用
 * @param aggregate true合并深度 false原始深度
 */
fun aggregateDepth(
    source: ArrayList<BuySellDepthBean.Depth.DepthItem>?,
    gearType: Int,
    step: Double,
    limit: Int,
    hasOrderAmountUnit: Boolean,
    coinPair: CoinPairsBean.CoinPairsItem,
    aggregate: Boolean,
): ArrayList<BuySellDepthBean.Depth.DepthItem> {
    // A null or empty input yields a new empty list.
    if (source == null || source.size == 0) {
        return arrayListOf()
    }
    // A zero step returns the same source list object, unbucketed and not cut to limit.
    if(step == 0.0){
        return source
    }

    // target collects the finished groups. aggregatedItem is the open group, whose amount grows
    // while prices stay inside its bucket. priceStep is that bucket's edge and starts at 0.0.
    val target = arrayListOf<BuySellDepthBean.Depth.DepthItem>()
    var priceStep = 0.0
    var aggregatedItem = BuySellDepthBean.Depth.DepthItem()
    // gearType 1 walks from the last element to the first and inserts each new group at the front,
    // so target keeps the source's order.
    if (gearType == 1) {
        // 倒序遍历
        for (i in source.indices.reversed()) {
            val src = source[i]
            val srcPrice = source[i].mPrice

            // The bucket here is (priceStep - step, priceStep]. For example, with step 0.5 and
            // priceStep 100.0, it takes 99.6 and 100.0 but not 99.5. With aggregate false, every
            // level opens its own group.
            if (priceStep - step < srcPrice && srcPrice <= priceStep && aggregate) {
                aggregatedItem.mAmount = NumberUtil.add(aggregatedItem.mAmount, src.mAmount)
            } else {
                if (target.size > 0) {
                    aggregatedItem.mStrAmount = aggregatedItem.mAmount.formatShortNumber()
                    // Groups are inserted at index 0, so target[0] is the group just closed, the
                    // same object as aggregatedItem.
                    val previousItem = target[0]
                    // 深度列表中，如果价格数量小于0.001，则去除
                    if (previousItem.mStrAmount == "0.000" || aggregatedItem.mAmount < 0.001 || aggregatedItem.mPrice == 0.0) {
                        target.remove(previousItem)
                    }
                }
                // This check runs after the removal, so the cap counts only kept groups, and at
                // most limit groups are returned.
                if (target.size >= limit) {
                    break
                }

                // The new group's bucket edge comes from the NumberUtil rounding chain applied to
                // srcPrice and step.
                priceStep = NumberUtil.floorToStep(
                    NumberUtil.floorToDigits(
                        NumberUtil.floorToStepWithMode(
                            srcPrice,
                            step,
                            1
                        ), 0
                    ), step
                )

                // A zero bucket edge stops the walk, and any remaining levels are ignored.
                if (priceStep == 0.0) {
                    break
                }

                // Opens a new group priced at the bucket edge and seeded with this level's amount.
                aggregatedItem =
                    createAggregatedItem(aggregatedItem, priceStep, coinPair, src)
                target.add(0, aggregatedItem)
            }
        }
    } else {
        // 正序遍历
        for (i in source.indices) {
            val src = source[i]
            val srcPrice = source[i].mPrice
            // The forward walk stops at the first zero price.
            if (srcPrice == 0.0) {
                break
            }
            // The bucket here is [priceStep, priceStep + step). For example, with step 0.5 and
            // priceStep 100.0, it takes 100.0 and 100.4 but not 100.5.
            if (priceStep <= srcPrice && srcPrice < priceStep + step && aggregate) {
                aggregatedItem.mAmount = NumberUtil.add(aggregatedItem.mAmount, src.mAmount)
            } else {
                if (target.size > 0) {
                    aggregatedItem.mStrAmount = aggregatedItem.mAmount.formatShortNumber()
                    // Groups are appended here, so the last element is the group just closed.
                    val previousItem = target[target.size - 1]
                    // 深度列表中，如果价格数量小于0.001，则去除
                    if (previousItem.mStrAmount == "0.000" || aggregatedItem.mAmount < 0.001 || aggregatedItem.mPrice == 0.0) {
                        target.remove(previousItem)
                    }
                }
                if (target.size >= limit) {
                    break
                }
                priceStep = NumberUtil.floorToStep(
                    NumberUtil.floorToDigits(
                        NumberUtil.floorToStepWithMode(
                            srcPrice,
                            step,
                            1
                        ), 0
                    ), step
                )
                if (priceStep == 0.0) {
                    break
                }
                aggregatedItem =
                    createAggregatedItem(aggregatedItem, priceStep, coinPair, src)
                target.add(aggregatedItem)
            }
        }
    }
    // The final open group only gets its amount string refreshed. The small-amount removal runs
    // only when a later group starts.
    aggregatedItem.mStrAmount = aggregatedItem.mAmount.formatShortNumber()

    return target
}

private fun createAggregatedItem(
    dest: BuySellDepthBean.Depth.DepthItem,
    newPrice: Double,
    coinPair: CoinPairsBean.CoinPairsItem,
    src: BuySellDepthBean.Depth.DepthItem
): BuySellDepthBean.Depth.DepthItem {
    // Returns a fresh item and leaves dest unchanged. The price string uses the pair's
    // maxPriceDigit.
    val item = BuySellDepthBean.Depth.DepthItem()
    item.mPrice = newPrice
    item.mStrPrice = item.mPrice.formatPlain(coinPair.maxPriceDigit)
    item.mAmount = src.mAmount
    item.mStrAmount = item.mAmount.formatShortNumber()
    return item
}

/**
 * 把接口返回的买卖盘按价格合并进现有深度：数量为0则删除，大于0则更新或插入
 */
fun mergeAllDepth(
    depth: BuySellDepthBean.Depth,
    response: BuySellDepthBean.Resp,
    coinPair: CoinPairsBean.CoinPairsItem
) {
    // A null ask list in the response leaves the asks untouched.
    if (response.asks != null) {
        for (i in response.asks.indices) {
            val srcPrice = response.asks[i].price
            val srcAmount = response.asks[i].totalSize.toDouble()

            // indexOfPrice gives the position of an existing level at this price, or a negative
            // value when none exists.
            val index = DensityUtil2.indexOfPrice(depth.mAsks, srcPrice.toDouble())

            // For a found level, a zero amount removes it and a positive amount replaces it. A
            // negative amount leaves it as it is.
            if (index >= 0) {
                if (srcAmount == 0.0) {
                    depth.mAsks.removeAt(index)
                } else if (srcAmount > 0) {
                    // 更新
                    depth.mAsks[index] = createDepthItem(response.asks[i], coinPair)
                }
            } else {
                // For an absent price, only a positive price with a positive amount is inserted.
                // index.inv() turns the negative result into an insertion position, so the list
                // keeps the order that indexOfPrice searches in.
                if (srcPrice.toDouble() > 0 && srcAmount > 0) {
                    // 插入
                    depth.mAsks.add(index.inv(), createDepthItem(response.asks[i], coinPair))
                }
            }
        }
    }

    // Bids follow the same rules as asks, and a null bid list likewise leaves them untouched.
    if (response.bids != null) {
        for (i in response.bids.indices) {
            val srcPrice = response.bids[i].price
            val srcAmount = response.bids[i].totalSize.toDouble()

            val index = DensityUtil2.indexOfPrice(depth.mBids, srcPrice.toDouble())

            if (index >= 0) {
                if (srcAmount == 0.0) {
                    depth.mBids.removeAt(index)
                } else if (srcAmount > 0) {
                    depth.mBids[index] = createDepthItem(response.bids[i], coinPair)
                }
            } else {
                if (srcPrice.toDouble() > 0 && srcAmount > 0) {
                    // 插入
                    depth.mBids.add(index.inv(), createDepthItem(response.bids[i], coinPair))
                }
            }
        }
    }
}

fun createDepth(
    response: BuySellDepthBean.Resp,
    coinPair: CoinPairsBean.CoinPairsItem
): BuySellDepthBean.Depth? {

    // Always returns a Depth and never null, even when both sides are missing.
    val depth = BuySellDepthBean.Depth()

    // 卖盘倒序插入，数量为0的档位跳过
    response.asks?.forEach {
        try {
            // Zero-amount levels are skipped. An exception from parsing or building one level
            // skips only that level.
            if (it.totalSize.toDouble() == 0.0) return@forEach
            val item = createDepthItem(it, coinPair)
            // Inserting each ask at index 0 reverses the response's ask order.
            depth.mAsks.add(0, item)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    response.bids?.forEach {
        try {
            if (it.totalSize.toDouble() == 0.0) return@forEach
            val item = createDepthItem(it, coinPair)
            // Bids are appended in response order.
            depth.mBids.add(item)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    return depth
}

fun createDepthItem(
    depthDetail: BuySellDepthBean.DepthDetail,
    coinPair: CoinPairsBean.CoinPairsItem
): BuySellDepthBean.Depth.DepthItem {
    // The numeric fields parse the raw price and size. The display strings are formatted from the
    // same raw values using the pair's price and size digit counts.
    val item = BuySellDepthBean.Depth.DepthItem()
    item.mPrice = depthDetail.price.toDouble()
    item.mStrPrice = scaledString(coinPair.maxPriceDigit, depthDetail.price)
    item.mAmount = depthDetail.totalSize.toDouble()
    item.mStrAmount = scaledString(coinPair.maxSizeDigit, depthDetail.totalSize)
    return item
}
