/*
 * Hosts the futures calculator: a ViewPager shows the three pages from CalculatorPageAdapter, and
 * a tab strip with custom tab views drives it. initData wires the pager and tabs to each other and
 * builds one text view and one underline per tab title. selectTab then recolors the old and new
 * tab, using mLastSelectPosition to find the old one.
 */
package com.caltezo.okex.ui.futures.menu.calculator

import android.support.design.widget.TabLayout
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.caltezo.biz.futures.calculator.FuturesFeeCache
import com.caltezo.core.base.ContainerActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.dpToPx
import com.caltezo.core.widget.TabIndicatorView
import com.caltezo.okex.R

class FuturesCalculatorActivity : ContainerActivity() {

    companion object {}

    private val mTabIndicatorView: TabIndicatorView by bindView(R.id.tab_indicator)
    private val mVpCalculator: ViewPager by bindView(R.id.vp_calculator)
    /**
     * Lazy, so the adapter takes whatever symbol holds when initData first reads it, not the value
     * at construction.
     */
    private val adapter: CalculatorPageAdapter by lazy { CalculatorPageAdapter(fragmentManager, symbol) }
    private val mTabs: Array<String> by lazy {
        arrayOf(resources.getString(R.string.futures_calculator_rpl),
                resources.getString(R.string.futures_calculator_close_price),
                resources.getString(R.string.futures_calculator_liquidation_price))
    }
    private val tabTexts = ArrayList<TextView>()
    private val mTabLineViews = ArrayList<View>()
    /**
     * Exposed as a plain field so the symbol can be set directly on the instance before initData
     * runs; it defaults to BTC.
     */
    @JvmField
    var symbol = "BTC"
    override fun getLayoutId() = R.layout.activity_futures_calculator
    private var mLastSelectPosition = 0

    override fun initData() {
        mVpCalculator.adapter = adapter
        // Swipes move the tab indicator, and the tab listener below moves the pager back when a
        // tab is picked.
        mVpCalculator.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(mTabIndicatorView))
        mTabIndicatorView.addOnTabSelectedListener(object :
                TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                mVpCalculator.setCurrentItem(tab!!.position, false)
                selectTab(tab.position)
            }

        })
        // Keeps all three pages alive, so switching tabs does not recreate them.
        mVpCalculator.offscreenPageLimit = 3
        for (i in mTabs.indices) {
            val tab = mTabIndicatorView.newTab()
            val view = LayoutInflater.from(this).inflate(R.layout.tab_layout_calculator, mTabIndicatorView, false)
            tab.customView = view
            val tabCalculator = view.findViewById<TextView>(R.id.tv_tab_calculator)
            // The text width in pixels sizes the underline; if measuring throws, 80 dp is used
            // instead.
            val tabTextWidth = try {
                tabCalculator.paint.measureText(mTabs[i])
            } catch (exception: Exception) {
                80f.dpToPx(this).toFloat()
            }
            tabCalculator.text = mTabs[i]
            val line = view.findViewById<View>(R.id.line)
            val params = line.layoutParams
            // The underline spans the text plus 10 dp; for example, 100 px of text at 2 px per dp
            // gives 120 px.
            params.width = (tabTextWidth + 10f.dpToPx(this)).toInt()
            line.layoutParams = params
            // Tab 0 starts highlighted to match the initial mLastSelectPosition of 0.
            when (i) {
                0 -> {
                    tabCalculator.setTextColor(ContextCompat.getColor(this, R.color.primary_blue_color))
                    line.visibility = View.VISIBLE
                }
                else -> {
                    tabCalculator.setTextColor(ContextCompat.getColor(this, R.color.switch_color))
                    line.visibility = View.GONE
                }
            }
            tabTexts.add(tabCalculator)
            mTabLineViews.add(line)
            mTabIndicatorView.addTab(tab)
        }

    }

    fun selectTab(position:Int){
        // Ignores calls made before initData has built the tab views.
        if (tabTexts.size == 0 || mTabLineViews.size == 0) return
        // Selecting the current tab changes nothing.
        if (position == mLastSelectPosition) return
        tabTexts[mLastSelectPosition].setTextColor(ContextCompat.getColor(this, R.color.switch_color))
        mTabLineViews[mLastSelectPosition].visibility = View.GONE
        tabTexts[position].setTextColor(ContextCompat.getColor(this, R.color.primary_blue_color))
        mTabLineViews[position].visibility = View.VISIBLE
        mLastSelectPosition = position
    }

    override fun onDestroy() {
        super.onDestroy()

        FuturesFeeCache.clear()
    }
}
