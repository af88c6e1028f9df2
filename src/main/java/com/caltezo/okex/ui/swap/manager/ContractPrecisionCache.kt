/*
 * Keeps a process-wide map from contract key to its depth precision gears, built from
 * SwapViewConfig's depth levels. loadPrecisions fills an entry on first use and hands the list to
 * the callback. selectPrecision changes the selection flags inside that same cached list, so
 * callers that hold the list see the new selection. Entries are never evicted.
 */
package com.caltezo.okex.ui.swap.manager

import com.caltezo.biz.bean.swap.SwapFuturesCoinListResp
import com.caltezo.biz.swap.settings.SwapViewConfig
import com.caltezo.okex.swap.manager.FuturesCoinManager
import com.caltezo.okex.ui.spot.buysell.manager.DepthGearItem

object ContractPrecisionCache {
    private val contractCache = HashMap<String, ArrayList<DepthGearItem>>()

    fun loadPrecisions(
        contract: SwapFuturesCoinListResp.SwapContractItem,
        callback: (ArrayList<DepthGearItem>) -> Unit
    ) {
        val key = buildCacheKey(contract)
        val depthGearItems = contractCache[key]
        // A hit hands back the same list instance, so earlier selection changes persist.
        if (depthGearItems != null) {
            callback(depthGearItems)
            return
        }
        val depths = SwapViewConfig.getInstance().getDepthLevels(contract.contract)
        val defaultDepthGearItemList: ArrayList<DepthGearItem>?
        defaultDepthGearItemList = if (depths != null) {
            var i = 0
            val depthGearItemList = depths.map {
                i += 1
                // Only the first level starts selected; three levels give selections true, false,
                // false.
                DepthGearItem(it.toDouble(), it, i == 1)
            }
            ArrayList(depthGearItemList)
        } else null
        //加入缓存中
        if (defaultDepthGearItemList != null) {
            contractCache[key] = defaultDepthGearItemList
            callback(defaultDepthGearItemList)
        }
    }

    /**
     * 选中某个档位
     */
    fun selectPrecision(
        contract: SwapFuturesCoinListResp.SwapContractItem,
        gearIndex: Int
    ): DepthGearItem? {
        val key = buildCacheKey(contract)
        val depthGearItems = contractCache[key]
        // gearIndex must be within the cached list's bounds. If the contract has no cache entry, null is
        // returned and nothing changes.
        if (null != depthGearItems && gearIndex in depthGearItems.indices) {
            depthGearItems.forEachIndexed { index, depthGearItem ->
                depthGearItem.isSelected = (gearIndex == index)
            }
            return depthGearItems[gearIndex]
        }
        return null
    }

    private fun buildCacheKey(contract: SwapFuturesCoinListResp.SwapContractItem): String {
        // The key joins the contract's symbol with the current defaultContract, so a different
        // defaultContract leads to a separately built list.
        return FuturesCoinManager.getSymbolByContractItem(contract) + "_" + SwapViewConfig.getInstance().defaultContract
    }
}
