/*
 * Shows price reminders in a two-tab pager whose tab strip drives the page shown. The serializable
 * "item_location" extra picks the starting tab from its type. Edits held in PriceRemindCache are
 * uploaded whenever the screen pauses.
 */
package com.caltezo.okex.ui.market.remind

import android.support.design.widget.TabLayout
import com.caltezo.biz.bean.PriceRemindBean
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.util.ActivityUtil
import com.caltezo.core.widget.NoScrollViewPager
import com.caltezo.core.widget.TabIndicatorView
import com.caltezo.okex.R

class PriceRemindActivity : BaseActivity() {

    companion object

    val mIndicator: TabIndicatorView by bindView(R.id.tiv_indicator)
    val mViewPager: NoScrollViewPager by bindView(R.id.vp_pager)

    private var itemLocation: PriceRemindBean.ItemLocationBean? = null

    private var adapter: PriceRemindPagerAdapter? = null

    private val layoutId = R.layout.activity_market_remind

    private val tabTitles: ArrayList<String> by lazy {
        arrayListOf(getString(R.string.coin_pair_future), getString(R.string.future_future))
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initData() {
        ActivityUtil.setupActivity(this)
        // A missing extra casts to null, which falls through to the default tab list below.
        itemLocation = intent.getSerializableExtra("item_location") as PriceRemindBean.ItemLocationBean?
        adapter = PriceRemindPagerAdapter(fragmentManager)
        mViewPager.adapter = adapter
        if (itemLocation != null) {
            val itemType = itemLocation?.type
            // Type 2 opens the first tab and type 1 the second; any other type gets the default
            // list.
            if (itemType != null && itemType == 2) {
                mIndicator.populateTabs(tabTitles, 0)
                mViewPager.currentItem = 0
            } else if (itemType != null && itemType == 1) {
                mIndicator.populateTabs(tabTitles, 1)
                mViewPager.currentItem = 1
            } else {
                // setTabList takes no starting index, so the pager's current page is not set here.
                mIndicator.setTabList(tabTitles)
            }
        } else {
            mIndicator.setTabList(tabTitles)
        }
        setupTabListener()
    }

    private fun setupTabListener() {
        mIndicator.setOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The tab position is used directly as the page index, so tab order and page order
                // must match.
                mViewPager.currentItem = tab!!.position
            }
        })
    }

    override fun onPause() {
        super.onPause()
        // This runs on every pause, not only when the screen closes.
        PriceRemindCache.uploadAll()
    }
}
