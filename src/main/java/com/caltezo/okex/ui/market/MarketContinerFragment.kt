/*
 * Hosts the market pages in a NoScrollViewPager driven by a TabLayout whose tabs depend on
 * IntHolder.value and the KEY_ENABLE_GLOBAL_MARKET flag. initViews builds the tabs and links pager
 * and tab selection in both directions. onLazyLoad then fills the adapter and sizes the offscreen
 * limit. The search button routes by whether the current page's symbol is a spot one, and the flag
 * also decides whether the app bar or the tab row is visible.
 */
package com.caltezo.okex.ui.market

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.widget.ImageView
import android.widget.TextView
import com.caltezo.biz.common.IntHolder
import com.caltezo.biz.config.require
import com.caltezo.biz.spot.buysell.manager.CoinPairsManager
import com.caltezo.core.ktx.bindView
import com.caltezo.core.widget.AppBarView
import com.caltezo.core.widget.NoScrollViewPager
import com.caltezo.okex.R
import com.caltezo.okex.base.BaseMvpFragment
import com.caltezo.orouter.ORouter

/**
 * 行情页面的容器
 */
class MarketContinerFragment : BaseMvpFragment<MarketContract.View, MarketContract.Presenter>(), MarketContract.View {

    val vp_market_type by bindView<NoScrollViewPager>(R.id.vp_market_type)
    val appbar by bindView<AppBarView>(R.id.market_appbar)
    val tab_type by bindView<TabLayout>(R.id.tab_type)
    val btn_search by bindView<ImageView>(R.id.btn_search)
    val adapter by lazy { MarketTypeAdapter(childFragmentManager, this) }

    /**
     * IntHolder.value 1 takes priority over the flag and yields only the global tab. Otherwise a
     * true flag adds the global tab after the okex one.
     */
    val tabs by lazy {
        when {
            IntHolder.value == 1 -> arrayListOf(
                resources.getString(R.string.market_type_global)
            )
            "KEY_ENABLE_GLOBAL_MARKET".require<Boolean>() -> arrayListOf(
                resources.getString(R.string.market_type_okex),
                resources.getString(R.string.market_type_global)
            )
            else -> arrayListOf(resources.getString(R.string.market_type_okex))
        }
    }
    override fun getLayoutId(): Int = R.layout.fg_market_continer

    override fun createPresenter(): MarketContract.Presenter = MarketNoopCallback()

    override fun initViews(view: android.view.View, savedInstanceState: Bundle?) {
        vp_market_type.adapter = adapter
        // With IntHolder.value 1 the search button keeps its space in the layout but is hidden.
        if (IntHolder.value == 1) {
            btn_search.visibility = android.view.View.INVISIBLE
        }
        tab_type.tabGravity = TabLayout.GRAVITY_FILL
        tabs.forEachIndexed { index, name ->
            tab_type.addTab(tab_type.newTab().apply {
                // Each tab uses an inflated custom view so its text can carry its own background.
                val view = activity.layoutInflater.inflate(R.layout.fg_market_button, null)
                customView = view
                view.findViewById<TextView>(R.id.market_btn).let { text ->
                    text.text = name
                    // When other tabs follow, the first tab gets a left-rounded shape, and when it
                    // is alone it gets a fully rounded one. The rest take the right-rounded shape,
                    // so two tabs join into one segmented button.
                    if (index == 0) {
                        text.setBackgroundResource(
                            if (tabs.size > 1) R.drawable.bg_btn_radius_4_left else R.drawable.bg_btn_radius_4dp
                        )
                    } else {
                        text.setBackgroundResource(
                            R.drawable.bg_btn_radius_4_right
                        )
                    }
                }
            })
        }
        // Pager moves update the selected tab, and the listener below moves the pager without
        // animation when a tab is tapped. tab!! assumes a non-null tab.
        vp_market_type.addOnPageChangeListener(
            TabLayout.TabLayoutOnPageChangeListener(
                tab_type
            )
        )
        tab_type.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                vp_market_type.setCurrentItem(tab!!.position, false)
            }
        })
        btn_search.setOnClickListener {
            // Both routes open currency_search in mode 1, and only origin differs: 0 for spot and
            // 1 otherwise.
            if (isCurrentSpot()) {
                // 跳转币币
                ORouter.create(activity)
                    .put("origin", 0)
                    .put("mode", 1)
                    .nav("currency_search")
            } else {
                // 跳转合约
                ORouter.create(activity)
                    .put("origin", 1)
                    .put("mode", 1)
                    .nav("currency_search")
            }
        }
        // Visibility depends only on the flag. With IntHolder.value 1 and the flag off, the single
        // global tab row stays gone and the app bar shows instead.
        updateTabVisibility()
    }

    private fun updateTabVisibility() {
        if ("KEY_ENABLE_GLOBAL_MARKET".require<Boolean>()) {
            appbar.visibility = android.view.View.GONE
            tab_type.visibility = android.view.View.VISIBLE
        } else {
            appbar.visibility = android.view.View.VISIBLE
            tab_type.visibility = android.view.View.GONE
        }
    }

    override fun onLazyLoad() {
        super.onLazyLoad()
        // Types are loaded only here, so the adapter count used next is already known. A limit of
        // count minus one keeps every page alive; for example, 2 pages give a limit of 1.
        adapter.loadTypes()
        vp_market_type.offscreenPageLimit = adapter.count - 1
        CoinPairsManager.resetCache()
    }

    /**
     * 当前页的键不以 "f_" 开头时为现货
     */
    private fun isCurrentSpot(): Boolean {
        // Reads the symbol selected inside the fragment of the currently shown page.
        val baseFragment = adapter.getFragment(vp_market_type.currentItem, vp_market_type)
        return !baseFragment.getCurrentSymbol().startsWith("f_")
    }
}
