/*
 * Hands a fixed list of fragments to the lazy pager base class, which requests each page by
 * position; the page count is the list size.
 */
package com.caltezo.okex.ui.market.kline.ui.view

import android.app.Fragment
import android.app.FragmentManager
import com.caltezo.core.base.LazyFragmentPagerAdapter

class ChartPagerAdapter(fm: FragmentManager, private val fragments: List<Fragment>) : LazyFragmentPagerAdapter(fm) {

    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }
}
