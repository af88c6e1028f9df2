/*
 * Diffs coin pair reminder lists, matching items by data.symbol. Contents are always reported as
 * different, so every matched item is marked changed.
 */
package com.caltezo.okex.ui.market.remind.coinpair

import android.support.v7.util.DiffUtil
import com.caltezo.biz.bean.PriceRemindBean

class PriceRemindDiffCallback(private val oldDatas: ArrayList<PriceRemindBean.CoinPairItem>, private val newDatas: ArrayList<PriceRemindBean.CoinPairItem>) : DiffUtil.Callback() {
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldDatas[oldItemPosition].data.symbol == newDatas[newItemPosition].data.symbol
    }

    override fun getOldListSize(): Int {
        return oldDatas.size
    }

    override fun getNewListSize(): Int {
        return newDatas.size
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return false
    }
    /**
     * The payload handed to the adapter for a changed row is the new item itself.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        return newDatas[newItemPosition]
    }
}
