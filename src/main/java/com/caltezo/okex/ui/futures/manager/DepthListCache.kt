/*
 * Keeps one list of depth gear items for each key built from symbol, native currency mark and
 * contract type. The list survives between screens, and so does its selection. loadDepth builds
 * and caches the list on its first request, and selectLevel later moves the selection inside that
 * cached list.
 */
package com.caltezo.okex.ui.futures.manager

import com.caltezo.biz.bean.futures.Contract
import com.caltezo.biz.futures.settings.FuturesViewConfig
import com.caltezo.okex.ui.spot.buysell.manager.DepthGearItem

object DepthListCache {

    private val cache = HashMap<String, ArrayList<DepthGearItem>>()

    fun loadDepth(contract: Contract, callback: (ArrayList<DepthGearItem>) -> Unit) {
        val key = buildKey(contract)

        var items: ArrayList<DepthGearItem>? = cache[key]
        // A cached list is passed back as the same object, so any selection set earlier by
        // selectLevel is kept.
        if (items != null) {
            callback(items)
        } else {
            // 缓存中没有时按配置生成档位，第一档默认选中
            items = FuturesViewConfig.getInstance().getContractDepthLevels(contract.id)?.mapIndexed { index, value -> DepthGearItem(value.toDouble(), value, index == 0) }?.toCollection(ArrayList())

            // When the config has no levels for the contract id, nothing is cached and the
            // callback is never called.
            if (items != null) {
                cache[key] = items
                callback(items)
            }
        }
    }

    /**
     * Returns null when loadDepth has not cached a list for this key; a position outside the list
     * throws.
     */
    fun selectLevel(contract: Contract, position: Int): Double? {
        return cache[buildKey(contract)]?.let {
            it.forEachIndexed { index, depthGearItem -> depthGearItem.isSelected = position == index }

            it[position].gear
        }
    }

    /**
     * The key leaves out contract.id, so contracts with the same symbol, mark and type share one
     * list, even though loadDepth reads levels by id.
     */
    private fun buildKey(contract: Contract) = "${contract.symbol}_${FuturesViewConfig.getInstance().getNativeCurrencyMark()}_${contract.type}"
}
