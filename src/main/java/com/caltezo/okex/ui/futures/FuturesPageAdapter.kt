/*
 * Supplies the futures pages lazily: the count stays zero until canLoadLazy runs, so no page is
 * created before then.
 */
package com.caltezo.okex.ui.futures

import android.app.Fragment
import android.app.FragmentManager
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.base.LazyFragmentPagerAdapter
import com.caltezo.okex.ui.futures.order.FuturesOpenOrdersFragment
import com.caltezo.okex.ui.futures.position.v2.FuturesOpenPositionsFragment
import com.caltezo.okex.ui.futures.trade.FuturesTradeFragment

class FuturesPageAdapter(fm: FragmentManager, fg: LazyFragment) : LazyFragmentPagerAdapter(fm, fg) {
    private val fragments = ArrayList<Int>()

    /**
     * Maps position 0 to the trade page, 1 to open orders and any other position to open
     * positions.
     */
    override fun createFragment(position: Int): Fragment? {
        return when (position) {
            0 -> FuturesTradeFragment.newInstance()
            1 -> FuturesOpenOrdersFragment()
            else -> FuturesOpenPositionsFragment()
        }
    }

    override fun getCount(): Int {
        return fragments.size
    }

    fun canLoadLazy() {
        // Adds three entries only on the first call, so repeated lazy loads never push the count
        // past 3; the list is read only for its size.
        if (fragments.size <= 0) {
            for (i in 0..2) {
                fragments.add(i)
            }

            notifyDataSetChanged()
        }
    }
}
