/*
 * Builds one tab per futures coin, plus a pager of delivery history pages, once
 * FuturesCoinManager.loadCoins delivers the coin list. All setup of the tabs, the pager and the
 * tab listener happens inside that callback, so none of it exists before the coins arrive.
 * getViewPager and getSymbols expose the pager and the uppercased symbol list to other code.
 */
package com.caltezo.okex.ui.mine.delivery

import android.support.design.widget.TabLayout
import com.caltezo.biz.futures.manager.FuturesCoinManager
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.lifecycle.Trackable
import com.caltezo.core.widget.NoScrollViewPager
import com.caltezo.core.widget.TabIndicatorView
import com.caltezo.okex.R

class DeliveryHistoryActivity : BaseActivity(), Trackable {

    override fun getLayoutId(): Int = R.layout.activity_delivery_history
    private var pagerAdapter: DeliveryPagerAdapter? = null
    val indicatorProperty: TabIndicatorView by bindView(R.id.tiv_indicator)
    private val viewPagerProperty: NoScrollViewPager by bindView(R.id.vp_pager)
    private val symbols: ArrayList<String> = arrayListOf()

    override fun initData() {
        // 加载合约币种，把币种名称转成大写加入列表
        FuturesCoinManager.loadCoins {
            coins -> coins.map { item ->
                symbols.add(item.symbolDesc.uppercase())
            }
            // For example, six symbols give scrollable tabs, while with five the tab mode is left
            // unchanged.
            if (symbols.size>5){ // 如果所有合约列表多余5个，使用可滑动布局
                indicatorProperty.tabMode = TabLayout.MODE_SCROLLABLE
            }
            symbols.let {indicatorProperty.populateTabs(symbols, 0)}
            // The offscreen limit equals the symbol count, so every page is kept alive once it has
            // been created.
            viewPagerProperty.offscreenPageLimit = symbols.size
            pagerAdapter = DeliveryPagerAdapter(fragmentManager)
            viewPagerProperty.adapter = pagerAdapter
            setTabListener()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    private fun setTabListener() {
        indicatorProperty.setOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Selecting a tab moves the pager to the same index, and the tab must be non-null.
                viewPagerProperty.setCurrentItem(tab?.position!!)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }
        })
    }

    fun getViewPager(): NoScrollViewPager{
        return viewPagerProperty
    }

    fun getSymbols(): ArrayList<String>{
        return symbols
    }

}
