/*
 * Supplies one delivery history fragment per futures coin to a lazy pager. The page list starts
 * empty and fills when the coin list loads, and notifyDataSetChanged then makes the pager pick up
 * the new count.
 */
package com.caltezo.okex.ui.mine.delivery

import android.app.Fragment
import android.app.FragmentManager
import com.caltezo.biz.futures.manager.FuturesCoinManager
import com.caltezo.core.base.BaseFragment
import com.caltezo.core.base.LazyFragmentPagerAdapter

class DeliveryPagerAdapter(fm: FragmentManager) : LazyFragmentPagerAdapter(fm) {

    val pages = ArrayList<BaseFragment>()

    init {
        FuturesCoinManager.loadCoins {
            for (item in it) {
                pages.add(DeliverHistoryFragment.newInstance(item.symbol))
            }
            notifyDataSetChanged()
        }
    }

    override fun createFragment(position: Int): Fragment {
        return getPage(position)
    }

    /**
     * Throws for a position outside the loaded list.
     */
    fun getPage(position: Int): BaseFragment {
        return pages[position]
    }

    override fun getCount(): Int = pages.size
}
