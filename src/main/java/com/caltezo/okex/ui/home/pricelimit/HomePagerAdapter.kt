/*
 * Builds the three home tabs. Titles are read once from string resources, getCount comes from the
 * title array, and createFragment makes a new page fragment for each position, so titles and pages
 * line up by index.
 */
package com.caltezo.okex.ui.home.pricelimit

import android.app.Fragment
import android.app.FragmentManager
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.base.LazyFragmentPagerAdapter
import com.caltezo.okex.R
import com.caltezo.core.app2.AppContextHolder

class HomePagerAdapter(fragment: LazyFragment, fm: FragmentManager)
    : LazyFragmentPagerAdapter(fm, fragment) {

    private val okIndexTitle = AppContextHolder.context.getString(R.string.OK_index)
    private val newCurrencyTitle = AppContextHolder.context.getString(R.string.new_currency_issue)
    private val risingListTitle = AppContextHolder.context.getString(R.string.rising_list_24h)

    private val pageTitles = arrayOf(
        okIndexTitle,
        newCurrencyTitle,
        risingListTitle
    )

    /**
     * Any position other than 1 or 2 falls back to HomePriceLimitFragment, so position 0 and
     * out-of-range positions give the same page.
     */
    override fun createFragment(position: Int): android.app.Fragment {
        return when (position) {
            0 -> HomePriceLimitFragment()
            1 -> NewCurrencyFragment()
            2 -> RisingList24HFragmentV2()
            else -> HomePriceLimitFragment()
        }
    }

    override fun getCount(): Int {
        return pageTitles.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return pageTitles[position]
    }
}
