/*
 * Hosts a tab indicator above a view pager of delivery history pages, with one tab per contract in
 * the FuturesCoinManager coin list. Each tab is titled with the contract's base currency. initData
 * first collects the titles inside the loadCoinList callback. It then picks the tab mode,
 * populates the tabs, sets the pager's offscreen limit and attaches DeliveryHistoryPagerAdapter.
 * The lines after loadCoinList read titles at once, so they see only the titles added before that
 * call returns. Selecting a tab moves the pager.
 */
package com.caltezo.okex.ui.swap.delivery

import android.support.design.widget.TabLayout
import com.caltezo.biz.swap.settings.SwapViewConfig
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.lifecycle.Trackable
import com.caltezo.core.widget.NoScrollViewPager
import com.caltezo.core.widget.TabIndicatorView
import com.caltezo.okex.R
import com.caltezo.okex.swap.manager.FuturesCoinManager

class SwapDeliveryHistoryActivity : BaseActivity(), Trackable {

    override fun getLayoutId(): Int {
        return layoutId
    }

    private val layoutId = R.layout.swap_activity_delivery_history

    val indicator: TabIndicatorView by bindView(R.id.tiv_indicator)
    val viewPager: NoScrollViewPager by bindView(R.id.vp_pager)

    private var pagerAdapter: DeliveryHistoryPagerAdapter? = null

    val titles = ArrayList<String>()

    override fun initData() {
        FuturesCoinManager.loadCoinList({ response ->
            for (contract in response.contracts) {
                titles.add(SwapViewConfig.getInstance().getBaseOf(contract.contract))
            }

        })

        // Scrollable mode is used for more than five tabs and also for exactly one. Two to five
        // tabs keep the indicator's default mode.
        if (titles.size > 5) {
            indicator.setTabMode(TabLayout.MODE_SCROLLABLE)
        }
        if (titles.size == 1) {
            indicator.setTabMode(TabLayout.MODE_SCROLLABLE)
        }

        indicator.populateTabs(titles, 0)

        // Setting the limit to the tab count keeps every page alive instead of recreating pages
        // when they scroll off.
        viewPager.setOffscreenPageLimit(titles.size)
        pagerAdapter = DeliveryHistoryPagerAdapter(fragmentManager)
        viewPager.setAdapter(pagerAdapter)

        setupTabListener()
    }

    private fun setupTabListener() {
        indicator.setOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Each tab's position is used directly as the pager index, so tabs and pages must
                // stay in the same order.
                viewPager.setCurrentItem(tab!!.position)
            }

        })
    }
}
