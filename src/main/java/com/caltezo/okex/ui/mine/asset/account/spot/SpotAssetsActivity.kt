/*
 * Shows a coin account page and a margin account page in a view pager, switched by two custom
 * tabs. initData builds the pager adapter and the tabs. Each tab click checks the margin account
 * before opening the margin page. Selecting a tab moves the pager through a listener that is added
 * after the tabs are built. On every resume, a feature check decides whether the tabs are shown at
 * all.
 */
package com.caltezo.okex.ui.mine.asset.account.spot

import android.graphics.Color
import android.support.design.widget.TabLayout
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.dpToPx
import com.caltezo.core.ktx.findView
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.lifecycle.Trackable
import com.caltezo.core.widget.AppBarView
import com.caltezo.core.widget.NoScrollViewPager
import com.caltezo.core.widget.TabIndicatorView
import com.caltezo.kyc.KycManager
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.config.HomeFeatures
import com.caltezo.okex.config.reportHomeFeatureDisabled
import com.caltezo.okex.ui.spot.buysell.manager.MarginStatusManager
import com.caltezo.orouter.ORouter

class SpotAssetsActivity : BaseActivity(), Trackable {

    override fun getLayoutId(): Int = R.layout.activity_otc_assets

    val appbar: AppBarView by bindView(R.id.appbar)
    val tab_assets: TabIndicatorView by bindView(R.id.tab_assets)
    val vp_assets: NoScrollViewPager by bindView(R.id.vp_assets)

    private val tabTitles = ArrayList<String>() // 标题
    private var pagerAdapter: SpotPagerAdapter? = null // 适配器
    /**
     * Index of the tab opened first. It is exposed as a plain field so it can be set before
     * initData runs.
     */
    @JvmField
    var initialPage = 0

    override fun initData() {
        // appbar
        appbar.title = getString(R.string.coin_account)

        // viewpager
        pagerAdapter = SpotPagerAdapter(fragmentManager)
        vp_assets.adapter = pagerAdapter

        // tab
        tabTitles.add(getString(R.string.coin_account))
        tabTitles.add(getString(R.string.margin_account))
        // A transparent indicator color hides the tab underline, leaving only the custom tab views
        // visible.
        tab_assets.setSelectedTabIndicatorColor(Color.TRANSPARENT)
        try {
            tabTitles.forEachIndexed { idx, s ->
                val tab = tab_assets.newTab()
                val tabView = layoutInflater.inflate(R.layout.item_tab_text, null)
                tab.customView = tabView
                // Each tab is fixed at 88dp wide and fills the tab strip's height.
                tab.customView?.layoutParams = LinearLayout.LayoutParams(88f.dpToPx(this), ViewGroup.LayoutParams.MATCH_PARENT)
                val tvTab = tabView.findView<TextView>(R.id.tv_title)
                tvTab.text = s
                // The tab index stored here is read back in onClick to know which tab was tapped.
                tab.customView?.tag = idx
                tab.customView?.setOnLongClickListener(TabLongClickListener)
                tab.customView?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        var position = v.tag as Int
                        // Index 1 is the margin tab, because the margin title was added second.
                        if (position == 1) {
                            if (!MarginStatusManager.isMarginOpened(AccountManager.getInstance().currentAccount.loginName)) {
                                // The asynchronous check selects the margin tab when the result is
                                // true. When it is false it routes to "open_leverage" instead, and
                                // a failed request only shows a toast.
                                MarginStatusManager.checkMarginStatus(AccountManager.getInstance().currentAccount.loginName, {
                                    if (it) {
                                        tab_assets.getTabAt(position)?.select()
                                    } else {
                                        if (!it) {
                                            ORouter.create(this@SpotAssetsActivity).nav("open_leverage")
                                        }
                                    }
                                }, {
                                    OKexApp.appContext.getString(R.string.request_fail).showToastText()
                                })


                                // Returning here stops the margin tab from being selected before
                                // the asynchronous check has answered.
                                return
                            }
                        }

                        tab_assets.getTabAt(position)?.select()
                    }

                })



                tab_assets.addTab(tab)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Once this listener is attached, every tab selection also changes the pager's current
        // page.
        tab_assets.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(vp_assets))
        // Simulates a click instead of calling select directly, so an initialPage of 1 still goes
        // through the margin check.
        tab_assets.getTabAt(initialPage)?.customView?.performClick()


    }

    private object TabLongClickListener : View.OnLongClickListener {
        override fun onLongClick(v: View?): Boolean {
            // Returning false leaves the long press unconsumed.
            return false
        }

    }

    override fun onResume() {
        super.onResume()
        // The check runs on every resume, so the tab bar's visibility follows the current feature
        // state.
        checkShowLeverage()
    }

    override fun onDestroy() {
        // Unsubscribing from KycManager happens before the base class tears down the activity.
        KycManager.unsubscribe()
        super.onDestroy()
    }

    private fun checkShowLeverage() {
        reportHomeFeatureDisabled(HomeFeatures.FEATURE_LEVERAGE) { opened ->
            if (opened) {
                tab_assets.visibility = View.VISIBLE
                appbar.setTitleVisible(View.GONE)
            } else {
                // With the tabs hidden, only the title is shown and the pager is reset to the coin
                // account page, index 0.
                tab_assets.visibility = View.GONE
                appbar.setTitleVisible(View.VISIBLE)
                vp_assets.currentItem = 0
            }
        }

    }
}
