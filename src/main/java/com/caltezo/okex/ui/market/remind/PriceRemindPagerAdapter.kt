/*
 * Supplies two lazily created pages to a pager: position 0 is the coin-pair price alert page, and
 * every other position is the futures page.
 */
package com.caltezo.okex.ui.market.remind

import android.app.FragmentManager
import com.caltezo.core.base.BaseFragment
import com.caltezo.core.base.LazyFragmentPagerAdapter
import com.caltezo.okex.ui.market.remind.coinpair.CoinPairPriceRemindFragment
import com.caltezo.okex.ui.market.remind.future.FuturePriceRemindFragment

class PriceRemindPagerAdapter(fm: FragmentManager) : LazyFragmentPagerAdapter(fm) {

    override fun getCount(): Int {
        return 2
    }

    override fun createFragment(position: Int): BaseFragment {
        return when (position) {
            0 -> CoinPairPriceRemindFragment.newInstance()
            else -> FuturePriceRemindFragment.newInstance()
        }
    }
}
