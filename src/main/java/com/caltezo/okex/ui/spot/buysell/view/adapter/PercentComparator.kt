package com.caltezo.okex.ui.spot.buysell.view.adapter

import com.caltezo.biz.bean.spot.CoinMenuDetailItem

internal class PercentComparator(private val ascending: Boolean) : Comparator<CoinMenuDetailItem> {

    override fun compare(o1: CoinMenuDetailItem, o2: CoinMenuDetailItem): Int {
        return compareByPercent(o1, o2)
    }

    private fun compareByPercent(item: CoinMenuDetailItem, otherItem: CoinMenuDetailItem): Int {
        // Items with a missing ticker or an empty percentage sort after those that have one.
        return if (!item.ticker?.changePercentage.isNullOrEmpty() && !otherItem.ticker?.changePercentage.isNullOrEmpty()) {
            // the last character of the percentage text is dropped before parsing
            val changePercent = item.ticker!!.changePercentage.substring(0, item.ticker!!.changePercentage.length - 1)
            // Both percentages are non-empty here, so substring has a character to drop.
            val otherChangePercent = otherItem.ticker!!.changePercentage.substring(0, otherItem.ticker!!.changePercentage.length - 1)
            when {
                // For example "+2.5%" becomes 2.5 and "-1.2%" becomes -1.2, so ascending returns 1
                // here and descending returns -1.
                changePercent.toDouble() > otherChangePercent.toDouble() -> 1
                changePercent.toDouble() < otherChangePercent.toDouble() -> -1
                else -> 0
            }.let { if (ascending) it else -it }
        } else {
            when {
                item.ticker?.changePercentage.isNullOrEmpty() && otherItem.ticker?.changePercentage.isNullOrEmpty() -> 0
                item.ticker?.changePercentage.isNullOrEmpty() -> 1
                else -> -1
            }
        }
    }
}
