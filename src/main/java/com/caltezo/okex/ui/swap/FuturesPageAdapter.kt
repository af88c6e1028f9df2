/*
 * Supplies a lazy pager adapter with three pages: trade, open orders and positions. It reports
 * zero pages until canLoadLazy fills its tab list, so no page fragment is created before the
 * host's lazy load.
 */
package com.caltezo.okex.ui.swap

import android.app.Fragment
import android.app.FragmentManager
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.base.LazyFragmentPagerAdapter
import com.caltezo.okex.ui.swap.order.SwapOpenOrderFragment
import com.caltezo.okex.ui.swap.position.SwapPositionFragment
import com.caltezo.okex.ui.swap.trade.FuturesTradeFragment
import java.util.ArrayList

class FuturesPageAdapter(fm: FragmentManager, fg: LazyFragment) : LazyFragmentPagerAdapter(fm, fg) {
    /**
     * Holds only the indexes 0, 1 and 2 once filled. Its size is the page count.
     */
    private val tabIds = ArrayList<Int>()

    override fun createFragment(position: Int): Fragment {
        val fragment: Fragment
        // Every position above 1 yields a position page, so the adapter depends on getCount never
        // exceeding 3.
        when (position) {
            0 -> fragment = FuturesTradeFragment.FACTORY.create()
            1 -> fragment = SwapOpenOrderFragment()
            else -> fragment = SwapPositionFragment()
        }
        return fragment
    }

    /**
     * Fills the list only when it is empty, so repeated calls add no pages. notifyDataSetChanged
     * makes the pager pick up the count changing from 0 to 3.
     */
    fun canLoadLazy() {
        if (tabIds.size <= 0) {
            for (i in 0..2) {
                tabIds.add(i)
            }
            notifyDataSetChanged()
        }

    }

    override fun getCount(): Int {
        return tabIds.size
    }
}
