/*
 * Shows one account's assets, letting accountType decide how the screen is filled. Types 1 and 4
 * show a tab strip over a pager. Every other type sets a title and routes a page into the frame
 * container. initData always calls showContainer first, so the tab path has to reverse those
 * visibility settings itself.
 */
package com.caltezo.okex.ui.mine.asset

import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.FrameLayout
import com.caltezo.core.base.ContainerActivity
import com.caltezo.core.ktx.adjustTabs
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.setTabSpacing
import com.caltezo.core.lifecycle.Trackable
import com.caltezo.core.widget.AppBarView
import com.caltezo.okex.R
import com.caltezo.orouter.ORouter

class AssetsActivity : ContainerActivity(), Trackable {
    override fun getLayoutId() = R.layout.activity_assets
    companion object {
    }
    @JvmField
    var accountType = 0
    override fun initData() {
        val titleLayout = findViewById<AppBarView>(R.id.v_app_bar)
        showContainer()
        when (accountType) {
            0 -> {
                titleLayout.setTitle(getString(R.string.assets_wallet_my))
                ORouter.create(this).nav("account_wallet_assets", 2)
            }
            1, 4 -> {
                showTabs()
            }
            3 -> {
                titleLayout.setTitle(getString(R.string.c2c_account))
                ORouter.create(this).nav("account_c2c_assets", 2)
            }
            else -> {
                titleLayout.setTitle(getString(R.string.coin_account))
                ORouter.create(this).nav("account_spot_assets", 2)
            }
        }
    }

    private var adapter: AccountPagerAdapter? = null
    private val tabIndicatorView: TabLayout by bindView(R.id.tab_account_equity)
    private val vpAccountEquity: ViewPager by bindView(R.id.vp_account_equity)
    val container: FrameLayout by bindView(R.id.container)
    private fun showContainer() {
        tabIndicatorView.visibility = View.GONE
        vpAccountEquity.visibility = View.GONE
        container.visibility = View.VISIBLE
    }

    private fun showTabs() {
        tabIndicatorView.visibility = View.VISIBLE
        vpAccountEquity.visibility = View.VISIBLE
        container.visibility = View.GONE
        // The pager adapter is created only on the tab path, so adapter stays null for every other
        // account type.
        adapter = AccountPagerAdapter(fragmentManager)
        vpAccountEquity.adapter = adapter
        tabIndicatorView.setupWithViewPager(vpAccountEquity)
        tabIndicatorView.adjustTabs()
        tabIndicatorView.setTabSpacing(80)
        // Type 1 opens on the first tab and type 4 on the second; for example, accountType 4
        // selects item 1.
        if(accountType == 1) {
            vpAccountEquity.currentItem = 0
        } else {
            vpAccountEquity.currentItem = 1
        }
    }

    override fun shouldTrack(): Boolean {
        return true
    }
}
