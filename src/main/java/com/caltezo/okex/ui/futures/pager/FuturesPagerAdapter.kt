package com.caltezo.okex.ui.futures.pager

import android.app.Fragment
import android.app.FragmentManager
import com.caltezo.core.base.BaseFragment
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.base.LazyFragmentPagerAdapter
import com.caltezo.okex.ui.futures.FuturesFragment
import com.caltezo.okex.ui.swap.SwapFuturesFragment

class FuturesPagerAdapter(fm: FragmentManager, fg: LazyFragment) : LazyFragmentPagerAdapter(fm, fg) {

    private var pageTypes = ArrayList<Int>()

    override fun createFragment(position: Int): Fragment {
        return createPage(position)
    }

    fun createPage(position: Int): BaseFragment {
        // Position 0 is the delivery futures page. Every other position gives the swap page.
        return when (position) {
            0 -> FuturesFragment.newInstance()
            else -> SwapFuturesFragment.newInstance()
        }
    }

    /**
     * Fills the page list only once, with one page a tab (the swap tab may be hidden). Until this
     * is called, getCount is zero, so no page is created.
     */
    fun canLoadLazy(pages: Int = 2) {
        if (pageTypes.size <= 0) {
            // 交割合约与永续合约两页
            for (i in 0 until pages) {
                pageTypes.add(i)
            }
            notifyDataSetChanged()
        }
    }

    override fun getCount(): Int {
        return pageTypes.size
    }
}
