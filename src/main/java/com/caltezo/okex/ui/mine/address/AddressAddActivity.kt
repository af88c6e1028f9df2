/*
 * Loads the withdraw target for assetId, and only after a successful response attaches the pager
 * adapter and links the tabs to the pager. The fields assetId, symbol, coinName and currentPage
 * must be set before that response arrives, because the lazy adapter reads them when it is first
 * used.
 */
package com.caltezo.okex.ui.mine.address

import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.View
import android.view.WindowManager
import com.caltezo.biz.bean.common.AssetBean
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.common.WsSessionManager
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.adjustTabs
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.lifecycle.Trackable
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.util.ActivityUtil
import com.caltezo.okex.R

open class AddressAddActivity : BaseActivity(), View.OnClickListener, Trackable {


    val addressTab by bindView<TabLayout>(R.id.tab_address)
    val addressViewPage by bindView<ViewPager>(R.id.view_page_address)
    @JvmField var assetId = 0
    @JvmField var symbol = ""

    @JvmField var coinName = ""
    @JvmField var currentPage = 0
    /**
     * The adapter is created lazily, the first time it is used inside the response handler. By
     * then withdrawTarget has been assigned, so the adapter holds the loaded value rather than
     * null.
     */
    val adapter by lazy { AddAddressPagerAdapter(fragmentManager, assetId, symbol, coinName, withdrawTarget) }
    private var withdrawTarget: AssetBean.WithdrawTargetResp? = null
    override fun getLayoutId(): Int = R.layout.activity_address_add

    override fun initData() {
        // With adjust-resize the window shrinks when the soft keyboard opens, so the form fields
        // stay visible.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        setupActivity()
    }

    private fun setupActivity() {
        ActivityUtil.hideKeyboard(this)
        loadWithdrawTarget()
    }


    override fun onResume() {
        super.onResume()
    }

    override fun onClick(v: View) {
    }

    override fun shouldTrack(): Boolean = true

    private fun loadWithdrawTarget() {
        WsSessionManager.createService(ApiService::class.java)
                .getWithdrawTarget(assetId, false)
                .subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<AssetBean.WithdrawTargetResp>>(this, true) {
                    override fun onResponse(resp: BaseResp<AssetBean.WithdrawTargetResp>): Boolean {
                        // A nonzero code shows the server message as a toast and skips all pager
                        // setup, which leaves the screen without pages.
                        if (resp.code != 0) {
                            resp.msg.showToastText()
                            return true
                        }

                        val withdrawTarget = resp.data
                        if (resp.isSucceed() && resp.isDataValid()) {
                            this@AddressAddActivity.withdrawTarget = withdrawTarget
                            addressViewPage.adapter = adapter
                            // This must run before count is read on the next line. Until it runs
                            // there are no titles and count is 0.
                            adapter.canLoadLazy()
                            // With two titles the limit is 1, so both pages stay created when the
                            // user switches between them and their form input is kept.
                            addressViewPage.offscreenPageLimit = adapter.count - 1
                            addressTab.setupWithViewPager(addressViewPage)
                            // Passing false jumps to the page with no scroll animation. The
                            // default currentPage of 0 opens the external-address page.
                            addressViewPage.setCurrentItem(currentPage, false)
                            addressTab.adjustTabs()
                        }
                        return false
                    }
                })
    }

}
