/*
 * Resolves favorite id lists into spot pairs and futures contracts, and keeps the pinned list
 * ordered. Spot ids match pair product ids, and future ids read as symbol-type to select contracts
 * by symbol and type. Results reach the caller's callback, which runs inside the loaders'
 * callbacks.
 */
package com.caltezo.biz.bean

import android.support.annotation.Keep
import com.caltezo.biz.bean.common.CoinPairsBean
import com.caltezo.biz.bean.futures.Contract
import com.caltezo.biz.futures.manager.FuturesCoinManager
import com.caltezo.biz.futures.settings.ContractSelector
import com.caltezo.biz.spot.buysell.manager.CoinPairsManager

@Keep
class GetFavoriteResp {
    var top = ArrayList<TopData>()
    var spot = ArrayList<String>()
    var future = ArrayList<String>()

    /**
     * The result follows the online pair order, not the order of spot.
     */
    fun getSpotData(callBack: (optionTemp: ArrayList<CoinPairsBean.CoinPairsItem>) -> Unit) {
        CoinPairsManager.queryOnlinePairs { data ->
            val optionTemp = ArrayList<CoinPairsBean.CoinPairsItem>()
            optionTemp.addAll(data!!.filter { it != null && spot.contains("${it.productId}") })
            callBack.invoke(optionTemp)
        }
    }

    fun getFutureData(callBack: (optionTemp: ArrayList<Contract>) -> Unit) {
        val optionTemp = ArrayList<Contract>()
        FuturesCoinManager.loadCoins { coins ->
            future.forEach {
                val strs = it.split("-")
                // Every contract of that symbol and type is added, so one id may add several; an
                // unknown symbol adds none.
                ContractSelector.getInstance().getContractList(strs[0])?.filterNotNull()?.filter { it.type == strs[1].toInt() }
                        ?.toCollection(optionTemp)
            }
            callBack.invoke(optionTemp)
        }
    }

    /**
     * The futures load is nested in the pair query, so both have reported back before pinned
     * entries are resolved.
     */
    fun getTopData(callback: (ArrayList<FavoriteTop>) -> Unit) {
        CoinPairsManager.queryOnlinePairs { data ->
            FuturesCoinManager.loadCoins { coins ->
                val optionTemp: ArrayList<FavoriteTop> = ArrayList()
                // Entries with no match, or with a type other than 0 or 1, are dropped, and top's
                // order is kept.
                top.forEach {
                    val favoriteTop = FavoriteTop()
                    favoriteTop.type = it.type
                    when (it.type) {
                        0 -> {
                            favoriteTop.spot = data!!.firstOrNull { item -> item != null && it.id == "${item.productId}" }
                            if (favoriteTop.spot != null) {
                                optionTemp.add(favoriteTop)
                            }
                        }
                        1 -> {
                            val strs = it.id.split("-")
                            // Takes only the first contract of that type, unlike getFutureData,
                            // which keeps all matches.
                            favoriteTop.future = ContractSelector.getInstance().getContractList(strs[0])
                                    ?.firstOrNull { item ->
                                        item != null && item.type == strs[1].toInt()
                                    }
                            if (favoriteTop.future != null) {
                                optionTemp.add(favoriteTop)
                            }
                        }
                    }
                }
                callback.invoke(optionTemp)
            }
        }
    }

    /**
     * Removes every entry that matches both id and type, going through the iterator so that
     * removal inside the loop is allowed.
     */
    fun removeTop(resp: TopData) {
        val iterator = top.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (resp.id == item.id && resp.type == item.type) {
                iterator.remove()
            }
        }
    }

    /**
     * Removing first leaves one copy, so re-adding an existing entry moves it to the front.
     */
    fun addTop(resp: TopData) {
        removeTop(resp)
        top.add(0, resp)
    }
}
