/*
 * Builds a pager with exactly two pages: a futures account fragment and a swap futures account
 * equity fragment. Their titles come from string resources through the application context.
 */
package com.caltezo.okex.ui.mine.asset

import android.app.Fragment
import android.app.FragmentManager
import com.caltezo.core.base.LazyFragmentPagerAdapter
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.ui.mine.asset.account.futures.FuturesAccountFragment
import com.caltezo.okex.ui.mine.asset.account.futures.SwapFuturesAccountEquityFragment

class AccountPagerAdapter(fm: FragmentManager) : LazyFragmentPagerAdapter(fm) {
    private val fragments = ArrayList<Fragment>()

    /**
     * Both fragments are built once here. createFragment therefore returns the same instance every
     * time a position is asked for, and getCount stays at two.
     */
    init {
        fragments.add(FuturesAccountFragment())
        fragments.add(SwapFuturesAccountEquityFragment())
    }

    override fun createFragment(position: Int) = fragments[position]

    override fun getCount() = fragments.size

    override fun getPageTitle(position: Int): CharSequence? {
        return when {
            position == 0 -> OKexApp.appContext.getString(R.string.futures_delivery)
            position == 1 -> OKexApp.appContext.getString(R.string.swap_futures)
            else -> super.getPageTitle(position)
        }
    }

}
