/*
 * Settings screen with four entries: a fee-details web page, an exchange-rate route, the about
 * screen and a futures price-unit switch. The price unit lives in pricesUnit, which starts at -1.
 * fetchUserInfo fills it from the server during initData, and onActivityResult replaces it when
 * FuturesSelectActivity returns a choice. Both paths save it with FuturesSettings.setPriceType and
 * then refresh the label through updatePricesLabel.
 */
package com.caltezo.okex.ui.mine.setting

import android.content.Intent
import android.databinding.DataBindingUtil
import android.view.View
import android.widget.TextView
import com.caltezo.biz.bean.futures.FutureUserInfoRequest
import com.caltezo.biz.config.require
import com.caltezo.biz.futures.manager.FuturesCoinManager
import com.caltezo.biz.futures.settings.FuturesSettings
import com.caltezo.biz.futures.settings.FuturesViewConfig
import com.caltezo.biz.net.ApiService
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.coin.Analytics
import com.caltezo.okex.databinding.RateBinding
import com.caltezo.okex.ui.futures.menu.FuturesSelectActivity
import com.caltezo.okex.ui.mine.about.AboutActivity
import com.caltezo.orouter.ORouter
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper

open class SystemSettingActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_system_setting

    lateinit var mBinding: RateBinding

    val tv_prob by bindView<TextView>(R.id.tv_prob)
    val tv_rate by bindView<TextView>(R.id.tv_rate)
    val tv_about by bindView<TextView>(R.id.tv_about)
    val mPrices by bindView<TextView>(R.id.prices)

    override fun initData() {
        // The content view is set through data binding first, so mBinding exists before setHidden
        // and the click listeners below use it.
        mBinding = DataBindingUtil.setContentView(this, getLayoutId())
        mBinding.setHidden("KEY_IS_OKCOIN_INTL".require<Boolean>())

        tv_rate.setOnClickListener {
            Analytics.onEvent("okextab_user_fees")
            openWeb("KEY_MINE_FEE_DETAILS_URL".require<String>() as String?)
        }
        tv_prob.setOnClickListener {
            Analytics.onEvent("okextab_user_forex")
            ORouter.create(this).nav("exchange_rate")
        }
        tv_about.setOnClickListener {
            startActivity(Intent(this, AboutActivity::class.java))
        }
        mPrices.setOnClickListener {
            // The picker opens on the configured selected symbol, category 0 and the current
            // pricesUnit, which is still -1 if no fetch or pick has finished yet. Request code 0
            // here is the code onActivityResult checks.
            val selectState = FuturesSelectActivity.SelectState()
            val futuresViewConfig = FuturesViewConfig.getInstance()
            selectState.currency = futuresViewConfig.selectedSymbol
            selectState.category = 0
            selectState.tips = getString(R.string.futures_switch_prices_tips)
            selectState.unit = pricesUnit
            val intent = Intent(this, FuturesSelectActivity::class.java)
            selectState.saveToIntent(intent)
            intent.setClass(this, FuturesSelectActivity::class.java)
            startActivityForResult(intent, 0)
        }
        fetchUserInfo()
    }

    override fun onResume() {
        super.onResume()
    }

    private fun openWeb(url: String?) {
        ORouter.create(this).put("url", url).nav("web")
    }


    private val currencySymbolKey = "currencySymbol"
    /**
     * -1 means unknown and hides the label, 0 shows the USD string and 1 shows the CNY string in
     * updatePricesLabel.
     */
    var pricesUnit = -1


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            // Any selection other than 0 maps to unit 1. For example, selected 0 gives 0 and
            // selected 2 gives 1. A null data intent makes selected null, which also gives 1.
            val selected = data?.getIntExtra("selected", 0)
            if (requestCode == 0) {
                pricesUnit = if (selected == 0) 0 else 1
                FuturesSettings.setPriceType(this, pricesUnit)
                updatePricesLabel(pricesUnit)
            }
            // Runs on every RESULT_OK, whatever the request code.
            FuturesCoinManager.reset()

        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun fetchUserInfo() {
        val service = ServiceManager.getService(ApiService::class.java)
        // Asks about the f_usd_btc contract. The server's currencySymbol is used when code is 0
        // and data is present. Otherwise the unit last saved in FuturesSettings is shown, and a
        // failed request hides the label.
        service.loadFutureUserInfo("f_usd_btc").subscribe(object : HttpCallback<BaseResp<FutureUserInfoRequest.FutureUserInfoRes>>(this) {
            override fun onResponse(response: BaseResp<FutureUserInfoRequest.FutureUserInfoRes>): Boolean {
                if (response.code == 0 && response.data != null) {
                    pricesUnit = response.data.currencySymbol
                    FuturesSettings.setPriceType(OKexApp.appContext, pricesUnit)
                    updatePricesLabel(pricesUnit)
                } else {
                    pricesUnit = FuturesSettings.getPriceType(OKexApp.appContext)
                    updatePricesLabel(pricesUnit)
                }
                return false
            }

            override fun onFail(ex: HttpException): Boolean {
                updatePricesLabel(-1)
                return false
            }
        })
    }

    // -1 hides the label; otherwise the current unit is shown
    protected fun updatePricesLabel(unit: Int) {
        if (unit == -1) {
            mPrices.text = ""
            // INVISIBLE rather than GONE keeps the label's space in the layout.
            mPrices.visibility = View.INVISIBLE
        } else {
            // The text follows pricesUnit: 0 picks the USD string and 1 the CNY string. Any other
            // value keeps the previous text but still makes the label visible.
            if (pricesUnit == 0) {
                mPrices.setText(R.string.futures_switch_prices_usd)
            } else if (pricesUnit == 1) {
                mPrices.setText(R.string.futures_switch_prices_cny)
            }
            mPrices.visibility = View.VISIBLE
        }
    }


    override fun onStop() {
        super.onStop()
        // Keyed on this activity, the same object that fetchUserInfo hands to HttpCallback.
        SubHelper.unsubscribe(this)
    }
}
