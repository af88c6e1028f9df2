package com.caltezo.okex.ui.market.quote

import android.app.Activity
import com.caltezo.biz.bean.common.TickerBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QuoteSortTest {

    private fun ticker(symbol: String, volume: String, last: String, change: String, index: Int) =
        TickerBean.Resp.DataBean().apply {
            this.symbol = symbol; this.volume = volume; this.last = last; changePercentage = change; index_postion = index
        }

    private val list = listOf(
        ticker("btc_usdt", "30", "9000", "+1.50%", 1),
        ticker("eth_usdt", "10", "200", "-3.00%", 0),
        ticker("ltc_usdt", "20", "60", "+0.25%", 2)
    )

    @Test
    fun eachColumnSortsUpThenDownThenBackToTheListOrder() {
        val adapter = QuoteAdapter2(Robolectric.buildActivity(Activity::class.java).setup().get(), 0)
        QuoteFragment().initSortStates()
        val none = QuoteFragment.sortState
        val first = none.parent!!
        val second = first.parent!!
        assertEquals(none, second.parent)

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
        assertEquals(listOf("eth_usdt", "btc_usdt", "ltc_usdt"), sorted(QuotePresenter.QuoteConfig.sortNone, none))
    }
}
