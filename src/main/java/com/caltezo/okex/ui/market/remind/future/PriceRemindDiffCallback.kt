/*
 * Compares the old and new alert lists for DiffUtil, treating two items as the same only when
 * their tags match exactly, case included.
 */
package com.caltezo.okex.ui.market.remind.future

import android.support.v7.util.DiffUtil
import com.caltezo.biz.bean.PriceRemindBean

class PriceRemindDiffCallback(private val oldDatas: ArrayList<PriceRemindBean.FutureItem>, private val newDatas: ArrayList<PriceRemindBean.FutureItem>) : DiffUtil.Callback() {
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldDatas[oldItemPosition].tag.equals(newDatas[newItemPosition].tag, ignoreCase = false)
    }

    override fun getOldListSize(): Int {
        return oldDatas.size
    }

    override fun getNewListSize(): Int {
        return newDatas.size
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // This always returns false, so every matched item is rebound on each update and its
        // ticker price is refreshed.
        return false
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        // Any non-null payload sends the adapter down its ticker-only bind path. The adapter never
        // reads the position value itself.
        return newItemPosition
    }
}
