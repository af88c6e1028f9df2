/*
 * Pager adapter with two fixed pages, created once at construction: spot assets at position 0 and
 * leverage at 1. createFragment returns the stored instance.
 */
package com.caltezo.okex.ui.mine.asset.account.spot

import android.app.Fragment
import android.app.FragmentManager
import com.caltezo.core.base.LazyFragmentPagerAdapter

class SpotPagerAdapter(fm: FragmentManager) : LazyFragmentPagerAdapter(fm) {
    private val fragments = ArrayList<Fragment>()
    override fun createFragment(position: Int): Fragment = fragments[position]

    override fun getCount(): Int {
        return fragments.size
    }

    init {
        fragments.add(SpotAssetsFragment())
        fragments.add(LeverageFragment())
    }

}
