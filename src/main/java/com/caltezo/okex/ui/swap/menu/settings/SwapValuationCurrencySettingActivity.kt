/*
 * Lets the user pick the valuation currency for swaps from the currency list cached in
 * SwapSettings, shown through a ValuationCurrencyAdapter. Tapping the current currency just closes
 * the screen. A logged-in user's choice is first sent to the server and stored locally only after
 * success, while a logged-out user's choice is stored locally at once. If the cached list is
 * empty, all contract settings are fetched, and their currency list is cached and shown.
 */
package com.caltezo.okex.ui.swap.menu.settings

import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.caltezo.biz.bean.SwapAllSettings
import com.caltezo.biz.bean.SwapUserSettingsBody
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.SwapApiService
import com.caltezo.biz.swap.settings.SwapSettings
import com.caltezo.biz.swap.settings.SwapViewConfig
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.widget.AppBarView
import com.caltezo.core.widget.decoration.ListDividerItemDecoration
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.swap.manager.FuturesCoinManager
import com.caltezo.requests.ServiceManager

/**
 * 切换价格
 */
class SwapValuationCurrencySettingActivity : BaseActivity() {

    private val appBarView by bindView<AppBarView>(R.id.appBarView)
    private val recyclerView by bindView<RecyclerView>(R.id.recyclerView)

    private var adapter: ValuationCurrencyAdapter? = null
    /**
     * Read once when the activity object is created and never updated, so it holds the currency in
     * effect when the screen opened.
     */
    private var selectedCurrencyId = SwapSettings.getCurrencyId(this)
    override fun getLayoutId(): Int = R.layout.swap_activity_valuation_settings

    override fun initData() {

        appBarView.title = resources.getString(R.string.futures_switch_prices)

        val currencies = SwapSettings.getCurrencies()
        adapter = ValuationCurrencyAdapter(currencies)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(ListDividerItemDecoration(ContextCompat.getDrawable(this, R.drawable.divider_padding_start_16dp)!!))
        recyclerView.adapter = adapter
        // Every path that changes the currency ends by closing the screen; only a failed server
        // save keeps it open.
        adapter?.setOnItemClickListener { currencyId ->
            if (selectedCurrencyId == currencyId) {
                finish()
            } else {
                if (AccountManager.getInstance().isLoggedIn) {
                    //已登录则同步对价货币到服务器
                    saveCurrencyToServer(currencyId)
                } else {
                    SwapSettings.setValuationCurrency(OKexApp.mApplication, currencyId)
                    finish()
                }
            }
        }

        // An empty cache triggers a fetch; the adapter starts empty and is filled from the
        // response.
        if (currencies.size <= 0) {
            ServiceManager.getService(SwapApiService::class.java).getAllContractSettings()
                    .subscribe(object : HttpCallback<BaseResp<SwapAllSettings>>(this, true) {
                        override fun onResponse(resp: BaseResp<SwapAllSettings>?): Boolean {
                            // isSucceedAndDataValid guards both the cache write and the list
                            // update, so a failed response leaves both unchanged and shows a
                            // generic error.
                            if (resp != null && resp.isSucceedAndDataValid) {
                                SwapSettings.setCurrencies(resp.data?.currencyList)
                                adapter?.setItems(resp.data?.currencyList)
                            } else {
                                getString(R.string.err_common).showToastText()
                            }
                            return false
                        }

                        override fun onFail(ex: HttpException): Boolean {
                            getString(R.string.err_common).showToastText()
                            return false
                        }
                    })
        }
    }

    /**
     * 将对价货币ID保存到服务器
     */
    private fun saveCurrencyToServer(currencyId: Int) {
        // The body carries the contract id currently selected in SwapViewConfig, the fixed value 3
        // and the chosen currency id.
        ServiceManager.getService(SwapApiService::class.java).setUserSettings(SwapUserSettingsBody(SwapViewConfig.getInstance().selectedContractId, 3, currencyId))
                .subscribe(object : HttpCallback<BaseResp<Void>>(this, true) {

                    override fun onResponse(resp: BaseResp<Void>?): Boolean {
                        // Local state changes only after the server accepts: the currency is
                        // stored, FuturesCoinManager is reset and the screen closes; otherwise it
                        // stays open with an error toast.
                        if (resp != null && resp.isSucceed()) {
                            SwapSettings.setValuationCurrency(OKexApp.mApplication, currencyId)
                            FuturesCoinManager.reset()
                            finish()
                        } else {
                            getString(R.string.err_common).showToastText()
                        }
                        return false
                    }

                    override fun onFail(ex: HttpException): Boolean {
                        getString(R.string.err_common).showToastText()
                        return false
                    }

                })
    }
}
