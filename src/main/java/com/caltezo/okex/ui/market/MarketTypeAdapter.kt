/*
 * Supplies one MarketFragment page per market type and passes the type in the "param_type"
 * argument. loadTypes fills the type list once from IntHolder and a config flag, then refreshes
 * the pager. getFragment first looks for a fragment the manager already holds under the pager tag,
 * and creates one only if none is found.
 */
package com.caltezo.okex.ui.market

import android.app.Fragment
import android.app.FragmentManager
import android.os.Bundle
import com.caltezo.biz.common.IntHolder
import com.caltezo.biz.config.require
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.base.LazyFragmentPagerAdapter
import com.caltezo.core.widget.NoScrollViewPager

/**
 * 行情模块标签页Adapter
 */
class MarketTypeAdapter(private val fragmentManager2: FragmentManager, private val host: LazyFragment) : LazyFragmentPagerAdapter(fragmentManager2, host) {
    /**
     * Stays empty until loadTypes fills it, so getCount is 0 and no page exists before then.
     */
    private val types: ArrayList<Int> = arrayListOf()

    override fun createFragment(position: Int): Fragment {
        return MarketFragment().apply {
            arguments = Bundle().apply {
                putInt("param_type", types[position])
            }
        }
    }

    fun getFragment(position: Int, container: NoScrollViewPager): MarketFragment {
        val tag = LazyFragmentPagerAdapter.makeFragmentTag(container.id, super.getItemId(position))
        // A fragment created here is not added to the manager, so a later call with the same
        // position builds another instance.
        return fragmentManager2.findFragmentByTag(tag) as MarketFragment? ?: createFragment(position) as MarketFragment
    }

    override fun getCount(): Int {
        return types.size
    }

    fun loadTypes() {
        // This guard makes repeat calls no-ops once the list is filled.
        if (types.size <= 0) {
            // Example: IntHolder.value 1 gives only type 1. Any other value gives type 0, plus
            // type 1 when KEY_ENABLE_GLOBAL_MARKET is true.
            if (IntHolder.value != 1) {
                if ("KEY_ENABLE_GLOBAL_MARKET".require<Boolean>()) {
                    types.addAll(arrayOf(0, 1))
                } else {
                    types.addAll(arrayOf(0))
                }
            } else types.addAll(arrayOf(1))
            notifyDataSetChanged()
        }
    }
}
