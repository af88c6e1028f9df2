/*
 * Supplies a lazy pager with one delivery-history fragment per contract, building the fragments
 * inside the coin-list callback from FuturesCoinManager.
 */
package com.caltezo.okex.ui.swap.delivery

import android.app.Fragment
import android.app.FragmentManager
import com.caltezo.core.base.BaseFragment
import com.caltezo.core.base.LazyFragmentPagerAdapter
import com.caltezo.okex.swap.manager.FuturesCoinManager

class DeliveryHistoryPagerAdapter(fm: FragmentManager) : LazyFragmentPagerAdapter(fm) {

    private val pages = ArrayList<BaseFragment>()
    init {
        // Pages are added only inside this callback, so getCount stays 0 until the callback has
        // run.
        FuturesCoinManager.loadCoinList{
            it.contracts.forEach {
                pages.add(SwapDeliverHistoryFragment.newInstance(it.contract))
            }
        }
    }
    override fun createFragment(position: Int): Fragment {
        return getPage(position)
    }

    /**
     * A position outside the built pages throws IndexOutOfBoundsException.
     */
    fun getPage(position: Int): BaseFragment {
        return pages[position]
    }

    override fun getCount(): Int {
        return pages.size
    }
}
