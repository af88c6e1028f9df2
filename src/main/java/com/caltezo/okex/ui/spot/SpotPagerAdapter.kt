/*
 * Pager adapter that reports zero pages until canLoadLazy fills the tab list. After that it serves
 * two BuySellFragment pages: position 0 gets argument "1" and every other position gets "2".
 */
package com.caltezo.okex.ui.spot

import android.app.Fragment
import android.app.FragmentManager
import com.caltezo.core.base.BaseFragment
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.base.LazyFragmentPagerAdapter
import com.caltezo.okex.ui.spot.buysell.BuySellFragment

/**
 * 买卖Fragment 的pager适配器
 */
class SpotPagerAdapter(fm: FragmentManager, fg: LazyFragment): LazyFragmentPagerAdapter(fm,fg) {
    private var tabs = ArrayList<Int>()

    override fun createFragment(position: Int): BaseFragment? {
        val fragment: BaseFragment
        when (position) {
            0 -> {
                fragment = BuySellFragment.newInstance("1")
            }
            else -> {
                fragment = BuySellFragment.newInstance("2")
            }
        }
        return fragment
    }

    override fun getCount(): Int {
        return tabs.size
    }

    /**
     * Only the first call, made while the list is empty, adds indexes 0 and 1 and notifies the
     * pager. Later calls do nothing, so pages are never duplicated.
     */
    fun canLoadLazy() {
        if (tabs.size <= 0){
            for (index in 0..1){
                tabs.add(index)
            }
            notifyDataSetChanged()
        }
    }
}
