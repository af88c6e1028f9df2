/*
 * Lets the user pick one of two account modes for the selected swap contract and sends the choice
 * to the server. initData restores the current mode from the Intent, checks the matching row and
 * wires each row to a confirmation dialog. Confirming calls submitAccountMode, which on success
 * returns the mode to the caller and closes the screen. The dialog is kept in a field so that
 * onDestroy can dismiss it.
 */
package com.caltezo.okex.ui.swap.menu

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.caltezo.biz.bean.SwapMarginModeSettingsBody
import com.caltezo.biz.net.SwapApiService
import com.caltezo.biz.swap.settings.SwapViewConfig
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.common.IntentCarrier
import com.caltezo.core.ktx.findView
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.widget.AppBarView
import com.caltezo.core.widget.dialog.OkexDialog
import com.caltezo.okex.R
import com.caltezo.okex.coin.okcoinErrorMessage
import com.caltezo.requests.ServiceManager

class FuturesSelectAccountModeActivity : BaseActivity() {
    companion object

    private var modeState: FuturesSelectAccountModeActivity.AccountModeState? = null
    private var confirmDialog: OkexDialog? = null

    /**
     * Filled by restoreFromIntent in initData. Mode 1 goes with item_0 and mode 2 with item_1,
     * both for the check marks and for the clicks.
     */
    class AccountModeState : IntentCarrier() {
        @JvmField
        var mode = 0
    }

    override fun getLayoutId() = R.layout.activity_futures_select

    override fun initData() {
        val tips = findViewById(R.id.tips) as TextView
        tips.setText(R.string.futures_switch_account_mode_tips)

        val titleView = findViewById(R.id.appbar) as AppBarView
        val item0View = findViewById(R.id.item_0) as TextView
        val item1View = findViewById(R.id.item_1) as TextView

        // The title is the selected contract's name in upper case, followed by the switch-mode
        // title string.
        titleView.title = ("" + SwapViewConfig.getInstance().contractName.uppercase() + ""
                + resources.getString(R.string.futures_switch_account_mode))

        item0View.setText(R.string.futures_switch_account_mode_cross)
        item1View.setText(R.string.futures_switch_account_mode_fixed)
        modeState = FuturesSelectAccountModeActivity.AccountModeState()
        modeState?.restoreFromIntent(intent)

        // 处理选中状态回显
        if (modeState?.mode == 1) {
            item0View.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selected, 0)
            item1View.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        } else if (modeState?.mode == 2) {
            item0View.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            item1View.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selected, 0)
        }

        // A tap asks for confirmation even on the row already selected, and nothing is sent until
        // OK is pressed.
        item0View.setOnClickListener {
            showConfirmDialog(1)
        }

        item1View.setOnClickListener {
            showConfirmDialog(2)
        }
    }

    /**
     * Any mode other than 1 or 2 keeps the layout's own text. Cancel has no listener. OK submits
     * and then dismisses through confirmDialog, which holds the value returned by
     * showCustomDialog.
     */
    private fun showConfirmDialog(mode: Int) {
        val view = LayoutInflater.from(this).inflate(R.layout.futures_change_mode_dialog_content, null)
        val textView = view.findView<TextView>(R.id.tv_content)
        if (mode == 1) {
            textView.text = getString(R.string.futures_select_account_mode_msg_cross)
        } else if (mode == 2) {
            textView.text = getString(R.string.futures_select_account_mode_msg_fixed)
        }
        confirmDialog = OkexDialog(this).showCustomDialog(getString(R.string.futures_switch_account_mode),view, getString(R.string.cancel), null, getString(R.string.ok), View.OnClickListener {
            submitAccountMode(mode)
            confirmDialog?.dismiss()
        })
    }


    /**
     * On code 0 the mode goes back under the "bondtype" extra with RESULT_OK and the screen
     * closes. Any other code toasts the server message, and a failed request toasts the mapped
     * error. In both of those cases the screen stays open.
     */
    private fun submitAccountMode(bondType: Int) {
        val swapApiService = ServiceManager.getService(SwapApiService::class.java)
        swapApiService.setPosMode(SwapMarginModeSettingsBody(SwapViewConfig.getInstance().selectedContractId, bondType))
                .subscribe(object : HttpCallback<BaseResp<Void>>(this) {
                    override fun onFail(ex: HttpException): Boolean {
                        ex.okcoinErrorMessage().showToastText()
                        return false
                    }

                    override fun onResponse(response: BaseResp<Void>): Boolean {
                        try {
                            if (response.code == 0) {
                                val intent = Intent()
                                intent.putExtra("bondtype", bondType)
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

    override fun onDestroy() {
        // Dismissing here keeps the dialog from outliving the activity window. The try keeps an
        // exception from dismiss from skipping super.onDestroy.
        try {
            confirmDialog?.dismiss()
            confirmDialog = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }


}
