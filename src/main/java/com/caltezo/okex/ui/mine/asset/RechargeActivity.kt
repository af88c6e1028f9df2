/*
 * Runs a tabbed deposit screen whose pager adapter is built lazily from the verification data and
 * the selected currency. When the recharge flag is on, initData chains a legality check and an
 * address fetch before building the pager; otherwise it builds the pager at once. The app bar's
 * secondary action opens a history screen chosen by the current page. checkKycAndNavigate moves on
 * to the deposit route only when the matching check says no KYC is needed.
 */
package com.caltezo.okex.ui.mine.asset

import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import com.caltezo.biz.bean.common.AssetVerifyData
import com.caltezo.biz.bean.common.SupportCurrency
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.adjustTabs
import com.caltezo.core.ktx.bindView
import com.caltezo.core.lifecycle.Trackable
import com.caltezo.core.widget.AppBarView
import com.caltezo.okex.R
import com.caltezo.okex.coin.Analytics
import com.caltezo.okex.config.isRechargeActivityEnabled
import com.caltezo.okex.ui.mine.asset.recharge.RechargePagerAdapter
import com.caltezo.okex.util.AssetRepository
import com.caltezo.orouter.ORouter
import com.caltezo.rxutils.RxBus
import com.caltezo.rxutils.SubHelper

class RechargeActivity : BaseActivity(),Trackable {
    companion object {
    }

    override fun getLayoutId() = R.layout.activity_recharge
    val vp_main: ViewPager by bindView(R.id.vp_main)
    val v_app_bar: AppBarView by bindView(R.id.v_app_bar)
    val tb_recharge: TabLayout by bindView(R.id.tb_recharge)

    /**
     * Holds the last page reported by onPageSelected and stays 0 until the pager reports a change;
     * openBillHistory branches on it.
     */
    var currentPage: Int = 0

    @JvmField
    var supportCurrency: SupportCurrency = SupportCurrency()
    @JvmField
    var assetVerifyData: AssetVerifyData = AssetVerifyData()
    private val lock = Any()
    override fun initData() {
        if (isRechargeActivityEnabled(this)) {
            AssetRepository.checkRechargeLegal { data ->
                AssetRepository.fetchRechargeAddress { verifyData ->
                    assetVerifyData = verifyData
                    // The fetched data replaces the default object before initPager, which is the
                    // first use of the lazy adapter, so the adapter is built around it; the
                    // legality level from the outer check is copied onto it.
                    assetVerifyData.legalLevel = data.legalLevel
                    initPager()
                }
            }
        } else {
            initPager()
        }
        v_app_bar.setSubDoListener { openBillHistory() }
        RxBus.observe("event_legal_recharge_success").subscribe(object : RxBus.EventCallback<String>(lock) {
            override fun onEvent(event: String) {
                finish()
            }
        })
    }

    override fun onDestroy() {
        // Cancels the bus subscription registered under lock and clears the repository's
        // subscriptions before the activity is torn down.
        SubHelper.cancel(lock)
        AssetRepository.clearSubscriptions()
        super.onDestroy()
    }

    private fun initPager() {
        vp_main.adapter = adapter
        vp_main.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Only positions 0 and 1 log an event and relabel the app bar's secondary action;
            // other positions just update currentPage.
            override fun onPageSelected(position: Int) {
                currentPage = position
                // 记录充值页面的埋点
                when (position) {
                    0 -> {
                        Analytics.onEvent("user_chargein_adderss")
                        v_app_bar.setSubTitle(getString(R.string.recharge_legal_history))
                    }
                    1 -> {
                        Analytics.onEvent("user_chargein_transfer")
                        v_app_bar.setSubTitle(getString(R.string.recharge_digital_history))
                    }
                }
            }
        })
        adapter.setOnCurrencySelectedListener {
            // Copies fields into the shared supportCurrency instead of replacing it, then titles
            // the bar as the currency followed by the deposit label, for example "BTC" plus that
            // string.
            supportCurrency.currencyId = it.currencyId
            supportCurrency.currency = it.currency
            supportCurrency.fullName = it.fullName
            v_app_bar.setTitle("${it.currency} ${getString(R.string.token_deposit)}")
        }
        tb_recharge.setupWithViewPager(vp_main)
        tb_recharge.adjustTabs()
        // Keeps every page alive; with two pages the limit is 1.
        vp_main.offscreenPageLimit = adapter.count - 1
        // 已有币种时显示第二页
        if (isRechargeActivityEnabled(this) && supportCurrency.currency.isNotEmpty()) {
            vp_main.currentItem = 1
        }
    }

    val adapter: RechargePagerAdapter by lazy { RechargePagerAdapter(fragmentManager, assetVerifyData, supportCurrency) }
    /**
     * 打开充提币历史记录入口
     */
    private fun openBillHistory() {
        Analytics.onEvent("user_chargein_bill")
        // Page 0 opens the combined history when the flag is on and the per-currency history
        // otherwise; page 1 always opens the per-currency one, and any other page does nothing.
        when (currentPage) {
            0 -> {
                // 法币
                if (isRechargeActivityEnabled(this)) {
                    openWithdrawalHistory()
                } else {
                    openLatestRechargeHistory()
                }
            }
            1 -> openLatestRechargeHistory()
        }
    }

    /**
     * 充提历史记录
     */
    private fun openWithdrawalHistory() {
        ORouter.create(this).put("status", 0).nav("recharge_withdrawal_history")
    }

    /**
     * 当前币种的充值历史记录
     */
    private fun openLatestRechargeHistory() {
        // 跳转到充提币history界面
        ORouter.create(this).put("currency", supportCurrency.currencyId).put("currencyName", supportCurrency.currency).nav("latest_recharge_history")
    }

    /**
     * 校验KYC 通过的跳转对应界面
     */
    fun checkKycAndNavigate(key: String?) {
        // Any other key, including null, does nothing, and when KYC is needed the activity simply
        // stays open.
        when (key) {
            "recharge_legal" -> {
                AssetRepository.checkRechargeLegal {
                    if (!it.isLegalNeedToKyc()) {
                        gotoRecharge()
                    }
                }
            }

            "recharge_digital" -> {
                AssetRepository.fetchRechargeAddress {
                    if (!it.isDigitalNeedToKyc()) {
                        gotoRecharge()
                    }
                }
            }
        }
    }

    private fun gotoRecharge() {
        // Passes the current supportCurrency to the deposit route, then finishes this screen.
        ORouter.create(this).put("key_currency_bean", supportCurrency).nav("recharge")
        finish()
    }
}
