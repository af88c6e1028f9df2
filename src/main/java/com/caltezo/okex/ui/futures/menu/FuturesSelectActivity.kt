/*
 * Provides a two-row chooser used for one of two settings, chosen by SelectState.category: the
 * price currency (USD or CNY) or the amount unit (contracts or the symbol's code). handleIntent
 * builds the state from the launch intent, and initData then reads it to set the title, row texts
 * and check mark, so handleIntent has to run first. A tap turns the row into a
 * SetCurrencyAndUnitReq setting. When logged out, the activity skips the server and returns the
 * row index at once. When logged in, it sends the setting and returns the same "selected" index on
 * an accepted response.
 */
package com.caltezo.okex.ui.futures.menu

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import com.caltezo.biz.bean.futures.SetCurrencyAndUnitRequest
import com.caltezo.biz.futures.settings.FuturesViewConfig
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.common.IntentCarrier
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.widget.AppBarView
import com.caltezo.okex.R
import com.caltezo.okex.coin.okcoinErrorMessage
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper

class FuturesSelectActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_futures_select

    private var state: SelectState? = null
    private val tvTips: TextView by bindView(R.id.tips)
    private val tvItem0: TextView by bindView(R.id.item_0)
    private val tvItem1: TextView by bindView(R.id.item_1)
    private val titleView: AppBarView by bindView(R.id.appbar)

    companion object {
        const val CATEGORY_CURRENCY = 0
        const val CATEGORY_UNIT = 1
    }


    /**
     * Replaces state on every intent this activity is handed, so the rows always reflect the
     * latest launch arguments.
     */
    override fun handleIntent(intent: Intent) {
        super.handleIntent(intent)
        state = SelectState()
        state?.restoreFromIntent(intent)
    }


    override fun initData() {
        tvTips.setText(state?.tips)
        when {
            state?.category == CATEGORY_CURRENCY -> {
                titleView.setTitle(R.string.futures_switch_prices)
                tvItem0.setText(R.string.futures_switch_prices_usd)
                tvItem1.setText(R.string.futures_switch_prices_cny)


                // For the currency category, the unit value maps straight to the row: 0 checks USD
                // (item 0) and 1 checks CNY (item 1).
                when {
                    state?.unit == 0 -> {
                        tvItem0.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selected, 0)
                        tvItem1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    }
                    state?.unit == 1 -> {
                        tvItem0.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                        tvItem1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selected, 0)
                    }
                }

            }
            state?.category == CATEGORY_UNIT -> {
                titleView.setTitle(R.string.futures_switch_amount)
                tvItem0.setText(R.string.futures_switch_amount_contract)
                // The second unit row shows the code FuturesViewConfig derives from the passed-in
                // currency.
                tvItem1.setText(FuturesViewConfig.getInstance().getSymbolCode(state?.currency))

                // For the unit category, the mapping is reversed: unit 0 checks the symbol-code
                // row (item 1) and unit 1 checks the contract row (item 0).
                when {
                    state?.unit == 0 -> {
                        tvItem0.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                        tvItem1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selected, 0)
                    }
                    state?.unit == 1 -> {
                        tvItem0.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selected, 0)
                        tvItem1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    }
                }
            }
        }

        tvItem0.setOnClickListener { selectItem(0) }
        tvItem1.setOnClickListener { selectItem(1) }
    }


    private fun selectItem(itemId: Int) {
        val req = SetCurrencyAndUnitRequest.SetCurrencyAndUnitReq()
        when {
            state?.category == CATEGORY_CURRENCY -> {
                // Setting 20 is the price currency; row 0 sends "usd" and row 1 sends "cny".
                req.bit = 20
                when {
                    itemId == 0 -> req.value = "usd"
                    itemId == 1 -> req.value = "cny"
                }

            }
            state?.category == CATEGORY_UNIT -> {
                // Setting 19 is the amount unit. It uses the same reversed mapping as the check
                // marks: the contract row (0) sends "1" and the symbol row (1) sends "0". The
                // "selected" extra still carries the row index, not this value.
                req.bit = 19
                when {
                    itemId == 0 -> req.value = "1"
                    itemId == 1 -> req.value = "0"
                }
            }
        }

        // Logged-out users get the result without any request, so the choice is only reported back
        // to the caller.
        if (!AccountManager.getInstance().isLoggedIn) {
            val intent = Intent()
            intent.putExtra("selected", itemId)
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            ServiceManager.getService(ApiService::class.java)
                .setCurrencyAndUnit(req)
                .subscribe(object : HttpCallback<BaseResp<Void>>(this) {

                    override fun onFail(ex: HttpException): Boolean {
                        ex.okcoinErrorMessage().showToastText()
                        return false
                    }

                    override fun onResponse(response: BaseResp<Void>): Boolean {
                        try {
                            // For the currency category, any response that reaches onResponse
                            // finishes with RESULT_OK. For example, code 5 closes the price screen
                            // but only shows a toast on the unit screen.
                            val isPrice =  state?.category == CATEGORY_CURRENCY
                            if (response.code == 0 ||
                                isPrice
                            ) {
                                val intent = Intent()
                                intent.putExtra("selected", itemId)
                                setResult(Activity.RESULT_OK, intent)
                                finish()
                            } else {
                                response.msg?.showToastText()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        return false
                    }
                })
        }
    }

    override fun onStop() {
        super.onStop()
        // This runs on every stop, after super.onStop, not only when the activity is destroyed.
        SubHelper.unsubscribe(this)
    }


    /**
     * All fields start empty or at 0 and are filled from the launch intent. unit holds the current
     * choice that initData turns into a check mark.
     */
    class SelectState : IntentCarrier() {
        @JvmField
        var currency: String? = null
        @JvmField
        var category: Int = 0
        @JvmField
        var tips: String? = null
        @JvmField
        var unit: Int = 0
    }


}
