/*
 * Shows one market type as a ViewPager of quote pages under a TabIndicatorView. The type is read
 * from the param_type argument and passed to the presenter. The presenter delivers symbol lists to
 * showSymbols, which rebuilds tabs and pages only when the titles change. getCurrentSymbol exposes
 * the symbol of the visible page.
 */
package com.caltezo.okex.ui.market

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import com.caltezo.biz.bean.market.MarketBean
import com.caltezo.core.ktx.bindView
import com.caltezo.core.widget.TabIndicatorView
import com.caltezo.okex.R
import com.caltezo.okex.base.BaseMvpFragment

class MarketFragment : BaseMvpFragment<MarketContract2.View2, MarketContract2.Presenter>(), MarketContract2.View2 {


    /**
     * The titles last applied, compared against each new list to skip redundant rebuilds.
     */
    private val currentTabs = ArrayList<String>()

    override fun getLayoutId(): Int = R.layout.fg_market

    companion object

    val tab_indicator by bindView<TabIndicatorView>(R.id.tab_indicator)
    val vp_market by bindView<ViewPager>(R.id.vp_market)
    /**
     * Lazy, so it captures marketType at first use. initViews sets marketType before assigning the
     * adapter, and that order must hold.
     */
    val adapter by lazy {
        QuotePagerAdapter(
            childFragmentManager,
            this,
            this.marketType,
            vp_market
        )
    }

    override fun createPresenter(): MarketContract2.Presenter = MarketPresenterImpl()

    var marketType: Int = 0
        private set


    override fun initViews(view: android.view.View, savedInstanceState: Bundle?) {
        // Throws if the fragment was created without arguments, and a missing param_type means
        // type 0.
        arguments!!.let {
            marketType = it.getInt("param_type", 0)
        }
        presenter.setType(marketType)
        vp_market.adapter = adapter
        vp_market.addOnPageChangeListener(
            TabLayout.TabLayoutOnPageChangeListener(
                tab_indicator
            )
        )
        tab_indicator.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                vp_market.setCurrentItem(tab!!.position, false)
            }
        })
    }

    /**
     * Stops the adapter's subscriptions when the page is lazily unloaded.
     */
    override fun onLazyUnload() {
        super.onLazyUnload()
        adapter.unsubscribe()
    }

    override fun showSymbols(quoteList: ArrayList<MarketBean.MSymbol>) {
        // An empty list keeps the current tabs unchanged.
        if (quoteList.size == 0) return
        if (marketType == 0) {
            // Type 0 gets an extra first tab whose symbol is optional. This inserts into the
            // caller's list itself.
            quoteList.add(0, MarketBean.MSymbol().apply {
                title = resources.getString(R.string.optional)
                symbol = "optional"
            })
        }
        val tabTitles = quoteList.map { symbol ->
            symbol.title!!
        }.toCollection(ArrayList())
        // With type 0 and three symbols there are four titles, so the tabs switch to scrollable.
        // Nothing here switches them back to fixed.
        if (tabTitles != currentTabs) {
            if (tabTitles.size > 3) {
                tab_indicator.setTabMode(TabLayout.MODE_SCROLLABLE)
            }
            tab_indicator.setTabList(tabTitles)
            // The limit equals the page count, keeping every page alive.
            vp_market.offscreenPageLimit = quoteList.size
            adapter.updateQuotes(quoteList)
            currentTabs.clear()
            currentTabs.addAll(tabTitles)
        }
    }

    fun getCurrentSymbol(): String {
        return adapter.getSymbol(vp_market.currentItem).symbol
    }

}
