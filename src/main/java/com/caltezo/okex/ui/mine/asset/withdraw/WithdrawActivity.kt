/*
 * Hosts a withdrawal screen that, on each start until its pager is built, asks the server whether
 * the user may withdraw. checkUserPermission then does one of three things: it loads verification
 * data and calls setupPager, it shows a PromptDialog for code 4071, or it toasts the server
 * message. setupPager links the ViewPager and TabLayout in both directions and records the
 * selected page in tabIndex. navigateToHistory reads tabIndex to pick which history route to open.
 * A bus event closes the screen, and notifyPage reloads verification data before reopening the
 * withdrawal route.
 */
package com.caltezo.okex.ui.mine.asset.withdraw

import android.databinding.DataBindingUtil
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import com.caltezo.biz.bean.common.AssetBean
import com.caltezo.biz.bean.common.AssetVerifyData
import com.caltezo.biz.bean.common.SupportCurrency
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.common.WsSessionManager
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.adjustTabs
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.showLongToastText
import com.caltezo.core.ktx.showToastRes
import com.caltezo.core.lifecycle.Trackable
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.util.ActivityUtil
import com.caltezo.core.widget.AppBarView
import com.caltezo.okex.R
import com.caltezo.okex.coin.Analytics
import com.caltezo.okex.config.isWithdrawPagerEnabled
import com.caltezo.okex.databinding.WithdrawBinding3
import com.caltezo.okex.util.AssetRepository
import com.caltezo.orouter.ORouter
import com.caltezo.rxutils.RxBus
import com.caltezo.rxutils.SubHelper

class WithdrawActivity : BaseActivity(), Trackable {

    val v_app_bar: AppBarView by bindView(R.id.v_app_bar)
    val vp_main: ViewPager by bindView(R.id.vp_main)
    /**
     * Lazy, so kycData is read on first access, which happens inside setupPager after the loaded
     * data has been assigned to kycData.
     */
    val adapter: WithdrawPagerAdapter by lazy { WithdrawPagerAdapter(fragmentManager, kycData, vp_main) }

    @JvmField
    var type: Int = 0

    /**
     * Passed to the latest withdrawal history page for filtering.
     */
    @JvmField
    var currencyId = -1
    @JvmField
    var currencyName = ""

    /**
     * Passed to the pager adapter; also selects the initial page.
     */
    @JvmField
    var currency: SupportCurrency? = null

    /**
     * Verification data passed to the pager adapter.
     */
    @JvmField
    var kycData = AssetVerifyData()

    /**
     * Whether the permission check runs on start; cleared once the pager is set up.
     */
    private var needsRefresh = true

    /**
     * Starts at 1 and changes only through onPageSelected. navigateToHistory compares it with the
     * adapter's last page index.
     */
    private var tabIndex = 1

    /**
     * For unregister from RxBus
     */
    private val token = Any()

    override fun getLayoutId(): Int = R.layout.activity_withdraw

    fun setTabIndex(index: Int) {
        this.tabIndex = index
    }

    override fun initData() {
        ActivityUtil.hideKeyboard(this)
        val view = findViewById<View>(android.R.id.content) as ViewGroup
        // The binding must exist before setupPager runs. While it is null, the safe calls there
        // leave the tabs unwired.
        binding = WithdrawBinding3.bind(view.getChildAt(0))
        v_app_bar.setSubDoListener { navigateToHistory() }
        // A legal-withdrawal success event anywhere on the bus closes this screen.
        RxBus.of(arrayOf<String>("event_legal_withdraw_success"))
                .subscribe(object : RxBus.EventCallback<String>(token) {
                    override fun onEvent(event: String) {
                        this@WithdrawActivity.finish()
                    }
                })
    }

    override fun onDestroy() {
        SubHelper.unSubscriptions(token)
        SubHelper.unBind(this)
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // needsRefresh stays true until setupPager runs. A failed, denied or 4071 check is
        // therefore repeated on the next onStart.
        if (needsRefresh) {
            checkUserPermission()
        }
    }

    /**
     * Pass [AssetBean.WithdrawConResp] to [PromptDialog]
     */
    fun checkUserPermission() {
        WsSessionManager.createService(ApiService::class.java)
                .checkUserPermission()
                .subscribe(object : HttpCallback<BaseResp<AssetBean.WithdrawConResp>>(this, true) {
                    override fun onResponse(resp: BaseResp<AssetBean.WithdrawConResp>): Boolean {
                        when {
                            // the bank tab's kyc gate, as the deposit screen reads it before its pager
                            resp.isSucceed -> AssetRepository.checkWithdrawLegal { kycData = it; setupPager() }
                            // The dialog is shown and the pager is not built, so the check runs
                            // again when the screen next starts.
                            resp.code == 4071 && resp.isDataValid -> {
                                val dialog = PromptDialog()
                                dialog.setWithdrawResp(resp.data)
                                dialog.show(fragmentManager, "")
                            }
                            else -> resp.msg.showLongToastText()
                        }
                        return true
                    }

                    override fun onFail(ex: HttpException): Boolean {
                        R.string.err_common.showToastRes()
                        return false
                    }
                })
    }

    /**
     * Passes [currency] to the adapter, binds the pager view with [android.support.design.widget.TabLayout]
     * and selects the initial page from the withdrawal status of [currency].
     */
    private fun setupPager() {
        // Cleared first, so later onStart calls skip the permission check once the pager exists.
        needsRefresh = false
        adapter.setCurrency(currency)
        vp_main.adapter = adapter
        vp_main.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // tabIndex and the subtitle change only when isWithdrawPagerEnabled returns true
                // for this adapter.
                if (isWithdrawPagerEnabled(adapter)) {
                    setTabIndex(position)
                    when (position) {
                        0 -> {
                            Analytics.onEvent("user_chargein_adderss")
                            v_app_bar.setSubTitle(getString(R.string.withdraw_legal_history))
                        }
                        1 -> {
                            Analytics.onEvent("user_chargein_transfer")
                            v_app_bar.setSubTitle(getString(R.string.withdraw_digital_history))
                        }
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        binding?.tabWithdraw?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // This is the tab-to-pager direction. setupWithViewPager below adds the
                // pager-to-tab direction.
                tab?.run { vp_main.currentItem = position }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
        // The status maps to a page by subtracting one: status 2 selects page 1, status 1 selects
        // page 0. The page listener is already attached, so a change of page here passes through
        // onPageSelected. The call also comes before setupWithViewPager, so the tabs start on this
        // page.
        currency?.run { vp_main.currentItem = withDrawalStarus - 1 }
        binding?.tabWithdraw?.setupWithViewPager(vp_main)
        // Keeps every page alive. For example, with 3 pages the limit is 2, so switching tabs
        // never recreates a fragment.
        vp_main.offscreenPageLimit = adapter.count - 1
        binding?.tabWithdraw?.adjustTabs()
    }

    private var binding: WithdrawBinding3? = null

    /**
     * On the last tab, opens the latest withdrawal history filtered by the current page's currency;
     * otherwise opens the recharge/withdrawal history.
     */
    private fun navigateToHistory() {
        Analytics.onEvent("user_out_bill")
        // The adapter is only built by setupPager, once the verification data has arrived; before
        // that the default, the latest withdrawal history, opens.
        val pager = vp_main.adapter as? WithdrawPagerAdapter
        // The fragment the adapter reports as primary. Its type decides where the currency filter
        // comes from.
        val current = pager?.currentPrimaryItem
        if (current != null) {
            when (current) {
                is WithdrawInnerFragment -> {
                    // Falls back to -1, the field's initial value, when the fragment's currency is
                    // not ready. Fragments of any other type leave both fields as they were.
                    currencyId = if (current.currencyReady) current.currencyId else -1
                    currencyName = current.currencyName
                }
                is WithdrawDigitalFragment -> {
                    currencyId = if (current.coinSelected) current.currencyId else -1
                    currencyName = current.currencyName
                }
            }
        }
        // Example with 2 pages: tabIndex 1 equals count - 1, so the filtered latest history opens.
        // tabIndex 0 opens the recharge/withdrawal history with status 1 instead.
        if (pager == null || tabIndex == pager.count - 1) {
            ORouter.create(this)
                    .put("currency", currencyId)
                    .put("currencyName", currencyName)
                    .nav("latest_withdrawal_history")
        } else {
            ORouter.create(this)
                    .put("status", 1)
                    .nav("recharge_withdrawal_history")
        }
    }

    /**
     * Reloads the verification data and reopens the withdrawal page when no KYC is needed.
     */
    fun notifyPage(msg: String?) {
        // Any other message, including null, does nothing.
        when (msg) {
            "withdraw_legal" -> {
                AssetRepository.checkWithdrawLegal({
                    // Only the legal-side KYC flag is checked here. The digital branch below
                    // checks the digital flag from a separate fetch.
                    if (!it.isLegalNeedToKyc()) {
                        openWithdrawal()
                    }
                })
            }
            "withdraw_digital" -> {
                AssetRepository.fetchWithdrawInfo({
                    if (!it.isDigitalNeedToKyc()) {
                        openWithdrawal()
                    }
                })
            }
        }
    }

    /**
     * The screen finishes after navigating, so the reopened withdrawal screen replaces it in the
     * back stack.
     */
    private fun openWithdrawal() {
        ORouter.create(this).nav("withdrawal")
        finish()
    }

    override fun onStop() {
        super.onStop()
        // Runs on every stop, balancing the check that runs on every start while needsRefresh is
        // true.
        AssetRepository.clearSubscriptions()
    }
}
