/*
 * Orders pair rows by last price parsed as Double and flips the order when ascending is false.
 * Rows with a null ticker always sort after those that have one, and two such rows compare equal.
 */
package com.caltezo.okex.ui.spot.buysell.view.adapter

import com.caltezo.biz.bean.spot.CoinMenuDetailItem

internal class PriceComparator(private val ascending : Boolean) : Comparator<CoinMenuDetailItem> {

    override fun compare(o1: CoinMenuDetailItem, o2: CoinMenuDetailItem): Int {
        return compareByPrice(o1, o2)
    }

    private fun compareByPrice(item: CoinMenuDetailItem, otherItem: CoinMenuDetailItem): Int {
        // Items with a missing ticker sort after those that have one.
        return if(item.ticker != null && otherItem.ticker != null) {
            when {
                // Comparison is numeric, so "2.5" sorts before "10", unlike a string comparison.
                item.ticker?.last!!.toDouble() > otherItem.ticker?.last!!.toDouble() -> 1
                item.ticker?.last!!.toDouble() < otherItem.ticker?.last!!.toDouble() -> -1
                else -> 0
            }.let{if (ascending) it else -it}
        } else {
            // This result is not flipped by ascending, so missing tickers stay last in both
            // directions.
            when {
                item.ticker == null && otherItem.ticker == null -> 0
                item.ticker == null -> 1
                else -> -1
            }
        }

    }
}
