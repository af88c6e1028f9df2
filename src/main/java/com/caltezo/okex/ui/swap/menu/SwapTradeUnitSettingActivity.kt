/*
 * Lets the user choose between two unit options: item_0, labelled from a string resource, and
 * item_1, showing the contract name. The choice is saved with the server. handleIntent restores a
 * TradeUnitState from the Intent, and initData fills the texts and checks the current option. A
 * tap closes the screen at once when nothing changed. Otherwise it posts the new value and returns
 * it as the "selected" result.
 */
package com.caltezo.okex.ui.swap.menu

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import com.caltezo.biz.bean.SwapUserSettingsBody
import com.caltezo.biz.net.SwapApiService
import com.caltezo.biz.swap.settings.SwapViewConfig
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

class SwapTradeUnitSettingActivity : BaseActivity() {
    companion object

    private val mTips: TextView by bindView(R.id.tips)
    private val mItem0View: TextView by bindView(R.id.item_0)
    private val mItem1View: TextView by bindView(R.id.item_1)
    private val mTitleView: AppBarView by bindView(R.id.appbar)

    private var unitState: TradeUnitState? = null

    /**
     * Filled by restoreFromIntent in handleIntent. A unitType of 1 goes with item_0 and 0 goes
     * with item_1, the reverse of the row indices.
     */
    class TradeUnitState : IntentCarrier() {
        @JvmField
        var unitType = 0
        @JvmField
        var contractName: String? = null
        @JvmField
        var tipsText: String? = null
    }

    override fun getLayoutId() = R.layout.activity_futures_select

    override fun handleIntent(intent: Intent) {
        super.handleIntent(intent)
        unitState = TradeUnitState()
        unitState?.restoreFromIntent(intent)
    }

    override fun initData() {
        // If unitState was never created, the tips text becomes null and neither row gets the
        // check mark.
        mTips.text = unitState?.tipsText
        mTitleView.title = resources.getString(R.string.futures_switch_amount)
        mItem0View.setText(R.string.futures_available_cont)
        // This label comes from SwapViewConfig, while the request body uses the contractName from
        // the Intent; the two are read separately.
        mItem1View.text = SwapViewConfig.getInstance().contractName

        // 处理选中状态回显
        if (unitState?.unitType == 0) {
            mItem0View.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            mItem1View.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selected, 0)
        } else if (unitState?.unitType == 1) {
            mItem0View.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selected, 0)
            mItem1View.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }

        mItem0View.setOnClickListener {
            submitUnit(1)
        }

        mItem1View.setOnClickListener {
            submitUnit(0)
        }
    }

    private fun submitUnit(value: Int) {

        // A null unitState never equals value, so in that case the request is always sent.
        val selectedUnitType = unitState?.unitType
        if (selectedUnitType == value) {    //不变  直接回退
            finish()
        } else {    //提交修改
            // A missing contract name is sent as an empty string rather than stopping the request.
            var contractName = unitState?.contractName ?: ""

            val body = SwapUserSettingsBody(contractName, 2, value)
            ServiceManager.getService(SwapApiService::class.java).setUserSettings(body)
                    .subscribe(object : HttpCallback<BaseResp<Void>>(this, true) {
                        override fun onFail(ex: HttpException): Boolean {
                            ex.okcoinErrorMessage().showToastText()
                            return false
                        }

                        override fun onResponse(response: BaseResp<Void>): Boolean {
                            try {
                                // On code 0 the new value goes back under "selected" with
                                // RESULT_OK. Any other code, or a failed request, shows a toast
                                // and leaves the screen open.
                                if (response.code == 0) {
                                    val intent = Intent()
                                    intent.putExtra("selected", value)
                                    setResult(Activity.RESULT_OK, intent)
                                    finish()
                                } else {
                                    response.msg.showToastText()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            return false
                        }
                    })
        }
    }

    /**
     * SubHelper.unsubscribe is called for this activity on every stop, after the base class has
     * handled it, not only when the activity is destroyed.
     */
    override fun onStop() {
        super.onStop()
        SubHelper.unsubscribe(this)
    }
}
