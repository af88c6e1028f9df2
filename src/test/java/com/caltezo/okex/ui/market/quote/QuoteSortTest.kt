/*
 * Tests the quote list adapter: its TickerComparator ordering for each sort column as the sort
 * state cycles, and that two quick updateData calls keep the row count reported to observers in
 * step with the adapter. The update case forces RxJava IO work onto the calling thread and idles
 * the main looper so both updates land before asserting.
 */
package com.caltezo.okex.ui.market.quote

import android.app.Activity
import android.os.Looper
import android.support.v7.widget.RecyclerView
import com.caltezo.biz.bean.common.TickerBean
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class QuoteSortTest {

    private fun ticker(symbol: String, volume: String, last: String, change: String, index: Int) =
        TickerBean.Resp.DataBean().apply {
            this.symbol = symbol; this.volume = volume; this.last = last; changePercentage = change; index_postion = index
        }

    /**
     * Chosen so each column orders differently: volumes 30, 10, 20; lasts 9000, 200, 60; changes
     * +1.50%, -3.00%, +0.25%; list positions 1, 0, 2.
     */
    private val list = listOf(
        ticker("btc_usdt", "30", "9000", "+1.50%", 1),
        ticker("eth_usdt", "10", "200", "-3.00%", 0),
        ticker("ltc_usdt", "20", "60", "+0.25%", 2)
    )

    @Test
    fun eachColumnSortsUpThenDownThenBackToTheListOrder() {
        val adapter = QuoteAdapter2(Robolectric.buildActivity(Activity::class.java).setup().get(), 0)
        // initSortStates fills the static sortState with a ring of three nodes: walking parent
        // from the unsorted node reaches the one that sorts numbers upward, then the one that
        // sorts them downward, then the start again.
        QuoteFragment().initSortStates()
        val none = QuoteFragment.sortState
        val first = none.parent!!
        val second = first.parent!!
        assertEquals(none, second.parent)

        // Sets the mode on the node's config before sorting, so each call changes that node for
        // the calls after it.
        fun sorted(mode: Int, node: QuoteSettings): List<String> {
            node.config.mode = mode
            return list.sortedWith(adapter.TickerComparator(node.config)).map { it.symbol }
        }

        assertEquals(listOf("eth_usdt", "ltc_usdt", "btc_usdt"), sorted(QuotePresenter.QuoteConfig.sortVolume, first))
        assertEquals(listOf("btc_usdt", "ltc_usdt", "eth_usdt"), sorted(QuotePresenter.QuoteConfig.sortVolume, second))
        assertEquals(listOf("ltc_usdt", "eth_usdt", "btc_usdt"), sorted(QuotePresenter.QuoteConfig.sortLast, first))
        assertEquals(listOf("btc_usdt", "ltc_usdt", "eth_usdt"), sorted(QuotePresenter.QuoteConfig.sortChange, second))
        // the name column shows the mirrored arrow and sorts the mirrored way
        assertEquals(listOf("ltc_usdt", "eth_usdt", "btc_usdt"), sorted(QuotePresenter.QuoteConfig.sortName, first))
        assertEquals(listOf("btc_usdt", "eth_usdt", "ltc_usdt"), sorted(QuotePresenter.QuoteConfig.sortName, second))
        // With no sort, tickers fall back to index_postion order 0, 1, 2.
        assertEquals(listOf("eth_usdt", "btc_usdt", "ltc_usdt"), sorted(QuotePresenter.QuoteConfig.sortNone, none))
    }

    /** Two ticker lists arriving before the first diff lands: the rows the list is told of match the adapter's. */
    @Test
    fun twoTickerListsInARowLeaveTheRowsMatchingTheData() {
        val adapter = QuoteAdapter2(Robolectric.buildActivity(Activity::class.java).setup().get(), 0)
        // the rows the list was told of; null after a full change, when the list counts them again
        var rows: Int? = 0
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { rows = null }
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { rows = rows?.plus(itemCount) }
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) { rows = rows?.minus(itemCount) }
        })
        adapter.setData(ArrayList(list))
        // Reset after setData so counting starts from the three loaded rows, whatever setData
        // reported.
        rows = list.size
        // Trampoline runs IO-scheduled work on the calling thread in call order, and idling the
        // main looper then runs anything posted there.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        try {
            adapter.updateData(arrayListOf(list[0]))
            adapter.updateData(ArrayList(list.map { ticker(it.symbol, it.volume, "1", it.changePercentage, it.index_postion) }))
            shadowOf(Looper.getMainLooper()).idle()
        } finally {
            RxJavaPlugins.setIoSchedulerHandler(null)
        }
        assertEquals(3, adapter.itemCount)
        // After a full change the list recounts itself, so only counted inserts and removals are
        // checked against the three rows.
        assertEquals(adapter.itemCount, rows ?: adapter.itemCount)
    }
}
