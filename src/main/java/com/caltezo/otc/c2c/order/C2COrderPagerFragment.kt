package com.caltezo.otc.c2c.order

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.View
import com.caltezo.core.base.BaseFragment
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.otc.R

/**
 * The user's orders, one tab per status (new, completed, cancelled) over OrderPagerAdapter;
 * newInstance's index picks the tab shown first.
 */
class C2COrderPagerFragment : LazyFragment() {

    private val tabs: TabLayout by bindView(R.id.tab_order)
    private val pager: ViewPager by bindView(R.id.vp_order)

    override fun getLayoutId() = R.layout.fg_c2c_order_pager

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        pager.adapter = OrderPagerAdapter(childFragmentManager, this)
        tabs.setupWithViewPager(pager)
        TITLES.forEachIndexed { i, title -> tabs.getTabAt(i)?.setText(title) }
        pager.currentItem = arguments?.getInt(KEY_INDEX) ?: 0
        updateUserVisibility(true, true) // the whole screen (OtcOrderActivity): its current list loads once it starts
    }

    override fun onLazyLoad() {}

    override fun onLazyUnload() {}

    companion object {
        private const val KEY_INDEX = "index"
        private val TITLES = intArrayOf(R.string.otc_order_tab_new, R.string.otc_order_tab_completed, R.string.otc_order_tab_cancelled)

        fun newInstance(index: Int): BaseFragment = C2COrderPagerFragment().apply {
            arguments = Bundle().apply { putInt(KEY_INDEX, index) }
        }
    }
}
