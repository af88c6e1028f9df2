/*
 * Holds favorite spot pairs, futures contracts and pinned entries. Each getter builds a new list
 * with the pinned entries of its kind first, then the plain favorites.
 */
package com.caltezo.biz.bean

import android.support.annotation.Keep
import com.caltezo.biz.bean.common.CoinPairsBean
import com.caltezo.biz.bean.futures.Contract

@Keep
class FavoriteBean {

    val mFavoriteSpotList: CoinPairsBean.CoinPairsResp = CoinPairsBean.CoinPairsResp()
    val mFavoriteFutureList: ArrayList<Contract> = ArrayList()
    val mFavoriteTopList = ArrayList<FavoriteTop>()

    fun getFavoriteSpotList(): CoinPairsBean.CoinPairsResp {
        val data = CoinPairsBean.CoinPairsResp()
        for (item in mFavoriteTopList) {
            // Pinned spot entries with no pair attached are left out.
            if (item.type == 0 && item.spot != null) {
                data.add(item.spot)
            }
        }
        data.addAll(mFavoriteSpotList)
        return data
    }

    fun getFavoriteFuture(): ArrayList<Contract> {
        val data = ArrayList<Contract>()
        for (item in mFavoriteTopList) {
            if (item.type == 1 && item.future != null) {
                data.add(item.future!!)
            }
        }
        data.addAll(mFavoriteFutureList)
        return data
    }

    /**
     * Pinned entries of either kind count, so one pinned item alone makes this true.
     */
    fun hasOptional() = mFavoriteTopList.size + mFavoriteFutureList.size + mFavoriteSpotList.size > 0
}
