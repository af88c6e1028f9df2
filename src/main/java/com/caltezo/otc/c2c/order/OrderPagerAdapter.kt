/*
 * Builds the order pager: each position creates a C2COrderFragment for one status, "new",
 * "completed" or "cancelled".
 */
package com.caltezo.otc.c2c.order

import android.app.Fragment
import android.app.FragmentManager
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.base.LazyFragmentPagerAdapter

class OrderPagerAdapter(fm: FragmentManager, fg: LazyFragment) : LazyFragmentPagerAdapter(fm, fg) {
    private val statuses = arrayOf(
        "new",
        "completed",
        "cancelled"
    )

    override fun createFragment(position: Int): Fragment {
        return C2COrderFragment.newInstance(statuses[position])
    }

    /**
     * Fixed at 3 to match the statuses array.
     */
    override fun getCount(): Int = 3
}
