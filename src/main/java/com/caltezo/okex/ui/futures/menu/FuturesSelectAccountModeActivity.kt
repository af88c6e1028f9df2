/*
 * Shows a screen for picking between two margin account modes for the current futures symbol and
 * asks the server to switch to the one tapped. The current mode arrives in the launch intent
 * through AccountModeState and only decides which row carries the check drawable. A tap opens a
 * confirm dialog. OK sends the switch request, and success returns the chosen mode to the caller
 * and closes the screen. The dialog is kept in a field so both its own OK handler and onDestroy
 * can dismiss it.
 */
package com.caltezo.okex.ui.futures.menu

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.caltezo.biz.bean.futures.FutureSwitchPositionRequest
import com.caltezo.biz.futures.settings.FuturesViewConfig
import com.caltezo.biz.net.ApiService
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.common.IntentCarrier
import com.caltezo.core.ktx.findView
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.widget.AppBarView
import com.caltezo.core.widget.dialog.CommonDialog
import com.caltezo.okex.R
import com.caltezo.okex.coin.okcoinErrorMessage
import com.caltezo.requests.ServiceManager

class FuturesSelectAccountModeActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_futures_select

    private var state: AccountModeState? = null
    private var dialog: CommonDialog? = null

    override fun initData() {
        val tips = findViewById<TextView>(R.id.tips)
        tips.setText(R.string.futures_switch_account_mode_tips)

        val titleView = findViewById<AppBarView>(R.id.appbar)
        val item0 = findViewById<TextView>(R.id.item_0)
        val item1 = findViewById<TextView>(R.id.item_1)
        // The title is the uppercased symbol description followed directly by the localized
        // switch-mode text, with no separator added between them.
        titleView.setTitle(
            FuturesViewConfig.getInstance()
                .symbolDesc
                .uppercase() + "" + resources.getString(R.string.futures_switch_account_mode)
        )
        item0.setText(R.string.futures_switch_account_mode_cross)
        item1.setText(R.string.futures_switch_account_mode_fixed)

        state = AccountModeState()
        // mode keeps its default of 0 unless the intent supplies it; any value other than 1 or 2
        // falls through the when below and leaves both rows unmarked.
        state?.restoreFromIntent(intent)
        // 1 = cross margin, 2 = fixed margin
        when {
            state?.mode == 1 -> {
                item0.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selected, 0)
                item1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
            state?.mode == 2 -> {
                item0.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                item1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selected, 0)
            }
        }

        item0.setOnClickListener {
            // Taps are not compared with state.mode, so tapping the row that is already checked
            // still opens the dialog and can send a request for the same mode.
            showConfirmDialog(1)
        }

        item1.setOnClickListener {
            showConfirmDialog(2)
        }
    }


    private fun showConfirmDialog(mode: Int) {
        val dialogView = LayoutInflater.from(this).inflate(R.layout.futures_change_mode_dialog_content, null)
        val tvContent: TextView = dialogView.findView(R.id.tv_content)

        when (mode) {
            1 -> {
                tvContent.text = getString(R.string.futures_select_account_mode_msg_cross)
            }
            2 -> {
                tvContent.text = getString(R.string.futures_select_account_mode_msg_fixed)
            }
        }

        // The returned dialog is stored before any button can be pressed. This means the OK
        // listener's dialog?.dismiss() and onDestroy both find it; Cancel is handled by
        // CommonDialog itself.
        dialog = CommonDialog(this).showCustomDialog(
            getString(R.string.futures_switch_account_mode),
            dialogView,
            getString(R.string.cancel),
            null,
            getString(R.string.ok),
            View.OnClickListener {
                requestSwitch(mode)
                dialog?.dismiss()
            }
        )
    }


    private fun requestSwitch(mode: Int) {
        val req = FutureSwitchPositionRequest.FutureSwitchPositionReq()
        // The mode number (1 or 2) is sent unchanged as direction, together with the symbol
        // currently selected in FuturesViewConfig.
        req.direction = mode
        req.symbol = FuturesViewConfig.getInstance().selectedSymbol
        ServiceManager.getService(ApiService::class.java)
            .doFutureSwitch(req)
            .subscribe(object : HttpCallback<BaseResp<FutureSwitchPositionRequest.FutureSwitchPositionRes>>(this) {

                override fun onFail(ex: HttpException): Boolean {
                    ex.okcoinErrorMessage().showToastText()
                    return false
                }

                override fun onResponse(response: BaseResp<FutureSwitchPositionRequest.FutureSwitchPositionRes>): Boolean {
                    try {
                        // Only code 0 counts as success; any other code keeps the screen open and
                        // shows the server message, if there is one.
                        if (response.code == 0) {
                            val intent = Intent()
                            // The caller reads the new mode from the "bondtype" extra, for example
                            // 2 after the fixed row is confirmed.
                            intent.putExtra("bondtype", mode)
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


    override fun onDestroy() {
        // The try block keeps a failing dismiss from stopping super.onDestroy from running.
        try {
            dialog?.dismiss()
            dialog = null
        } catch (e: Exception) {
            e.printStackTrace()
        }

        super.onDestroy()
    }


    /**
     * Carries the caller's current mode in mode, which is 0 until restoreFromIntent sets it.
     */
    class AccountModeState : IntentCarrier() {
        @JvmField
        var mode: Int = 0
    }


}
