/*
 * Feeds QuoteFragment pages for one market type, one page per symbol in the current list. Each
 * page takes tabType, category and pageKey from its symbol when it is instantiated. updateQuotes
 * sets the same values on fragments the manager already holds, then notifies the pager. getSymbol
 * returns a blank symbol while the list is empty.
 */
package com.caltezo.okex.ui.market

import android.app.Fragment
import android.app.FragmentManager
import android.view.ViewGroup
import com.caltezo.biz.bean.market.MarketBean
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.base.LazyFragmentPagerAdapter
import com.caltezo.okex.ui.market.quote.QuoteFragment
import com.caltezo.rxutils.SubHelper

/**
 * 行情标签页内行情页Adapter
 */
class QuotePagerAdapter(private val fragmentManager3: FragmentManager, host: LazyFragment, private val type: Int, private val container: ViewGroup) : LazyFragmentPagerAdapter(
    fragmentManager3, host
) {
    /**
     * updateQuotes replaces this with the caller's list object rather than a copy.
     */
    private var quotes: ArrayList<MarketBean.MSymbol> = arrayListOf()

    override fun getCount(): Int {
        return quotes.size
    }

    override fun createFragment(position: Int): Fragment {
        return QuoteFragment()
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return (super.instantiateItem(container, position) as QuoteFragment).apply {
            // These are set after super.instantiateItem rather than in createFragment, so whatever
            // fragment that call returns gets this position's symbol.
            tabType = type
            category = quotes[position].symbol
            pageKey = quotes[position].id
        }
    }

    fun getSymbol(position: Int): MarketBean.MSymbol {
        // With an empty list, any position returns a blank symbol; a position past the end of a
        // non-empty list still throws.
        return if(quotes.size == 0) MarketBean.MSymbol().apply {
            title = ""
            symbol = ""
        } else quotes[position]
    }

    fun updateQuotes(quoteList: ArrayList<MarketBean.MSymbol>) {
        quotes = quoteList
        // Only positions in the new list are visited, so fragments beyond its end keep their old
        // values.
        quotes.forEachIndexed { position, _ ->
            (fragmentManager3.findFragmentByTag(
                LazyFragmentPagerAdapter.makeFragmentTag(container.id, getItemId(position))
            ) as QuoteFragment?)?.run {
                tabType = type
                category = quotes[position].symbol
                pageKey = quotes[position].id
            }
        }
        notifyDataSetChanged()
    }

    fun unsubscribe() {
        SubHelper.unsubscribe(this)
    }
}
