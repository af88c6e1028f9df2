/*
 * Fetches the depth merge gears for a trading symbol and keeps them in an in-memory cache keyed by
 * symbol. The spot API is called only when the cache has no entry for the symbol. The response's
 * comma-separated mergeTypes string is parsed into items, sorted ascending by value, and the
 * smallest item is marked selected; the list is then stored and passed to the callback.
 * Exceptions, non-zero codes and empty strings report null and store nothing, so the next call
 * asks the API again.
 */
package com.caltezo.okex.ui.spot.buysell.manager

import com.caltezo.biz.bean.spot.DepthGearBean
import com.caltezo.biz.net.SpotApiService
import com.caltezo.core.net.http.BaseResp
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.ServiceManager

object DepthGearManager {

    //key=symbol
    private val depthGearCache = HashMap<String, ArrayList<DepthGearItem>>()

    fun requestDepthGears(symbol: String, callBack: (items: ArrayList<DepthGearItem>?) -> Unit) {
        // Only a missing entry leads to a request, because failures never store a value.
        if (depthGearCache[symbol] == null) {
            ServiceManager.getService(SpotApiService::class.java)
                    .loadDepthGear(symbol)
                    .subscribe(object : BaseHttpCallback<BaseResp<DepthGearBean>>(this) {
                        override fun onException(e: Throwable?): Boolean {
                            callBack(null)
                            return true
                        }

                        override fun onResponse(resp: BaseResp<DepthGearBean>?): Boolean {
                            when (resp?.code) {
                                0 -> {
                                    val mergeTypes = resp.data.mergeTypes
                                    if (!mergeTypes.isNullOrEmpty()) {
                                        // Each piece must parse as a Double, and its text is kept
                                        // as gearDes; for example, "0.1,0.01" gives items 0.1 and
                                        // 0.01 before sorting.
                                        val gears = mergeTypes.split(",")
                                        val depthItems = ArrayList<DepthGearItem>()
                                        gears.map {
                                            depthItems.add(DepthGearItem(it.toDouble(), it, false))
                                        }
                                        // Ascending numeric order, so "1,0.01,0.1" becomes 0.01,
                                        // 0.1, 1.
                                        sortGears(depthItems)

                                        if (depthItems.isNotEmpty()) {
                                            // After the sort this pre-selects the smallest gear.
                                            depthItems[0].isSelected = true
                                        }
                                        depthGearCache[symbol] = depthItems
                                        callBack(depthItems)
                                    } else {
                                        callBack(null)
                                    }

                                }
                                else -> {
                                    callBack(null)
                                }
                            }
                            return true
                        }
                    })
        } else {
            // Hands over the cached list object itself, so selection flags a caller changes on it
            // stay in the cache.
            callBack(depthGearCache[symbol])
        }
    }

    private fun sortGears(depthItems: ArrayList<DepthGearItem>) {
        depthItems.sortWith(DepthGearComparator)
    }

    /**
     * Compares gears numerically; equal values return 0, and sortWith is stable, so equal items
     * keep their parsed order.
     */
    private object DepthGearComparator : Comparator<DepthGearItem> {
        override fun compare(item1: DepthGearItem, item2: DepthGearItem): Int {
            val gear1 = item1.gear
            val gear2 = item2.gear
            return when {
                gear1 < gear2 -> -1
                gear1 > gear2 -> 1
                else -> 0
            }
        }
    }
}
