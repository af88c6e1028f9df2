/*
 * Checks that mergeDepth changes a book in place. A level with amount 0 is removed, and a price
 * already in the book takes the new amount. A new price is inserted at its place by price.
 */
package com.caltezo.okex.ui.swap

import com.caltezo.biz.bean.spot.BuySellDepthBean.Depth
import com.caltezo.okex.ui.swap.manager.mergeDepth
import org.junit.Assert.assertEquals
import org.junit.Test

/** A depth update merged into the book: both sides stay high to low (best ask last, best bid first). */
class SwapDepthMergeTest {
    /**
     * Keeps the levels in the order given, so the books below are written high to low.
     */
    private fun side(vararg levels: Pair<Double, Double>) =
            ArrayList(levels.map { (price, amount) -> Depth.DepthItem().apply { mPrice = price; mAmount = amount } })

    @Test
    fun updatesInsertReplaceAndRemoveLevelsInPlace() {
        val book = Depth().apply { mAsks = side(103.0 to 1.0, 102.0 to 1.0, 101.0 to 1.0); mBids = side(100.0 to 1.0, 99.0 to 1.0) }
        mergeDepth(book, Depth().apply {
            // Asks: 102 is removed, 103 becomes 4, 101.5 goes between 103 and 101, and 100.5 goes
            // last. Bids: 100 is removed, 99.5 goes first, and 98 goes last.
            mAsks = side(101.5 to 2.0, 102.0 to 0.0, 103.0 to 4.0, 100.5 to 1.0)
            mBids = side(99.5 to 1.0, 100.0 to 0.0, 98.0 to 3.0)
        })
        assertEquals(listOf(103.0 to 4.0, 101.5 to 2.0, 101.0 to 1.0, 100.5 to 1.0), book.mAsks.map { it.mPrice to it.mAmount })
        assertEquals(listOf(99.5 to 1.0, 99.0 to 1.0, 98.0 to 3.0), book.mBids.map { it.mPrice to it.mAmount })
    }
}
