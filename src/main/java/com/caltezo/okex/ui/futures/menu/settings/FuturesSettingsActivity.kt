/*
 * Shows and edits futures account settings for the selected symbol: price currency, amount unit,
 * margin account mode, auto margin and leverage. Every value starts hidden at -1 in setupWindow.
 * Each time the screen resumes, onResume asks the presenter for user info and a ticker.
 * onUserInfoLoaded then fills the fields, stores the price and amount types in FuturesSettings,
 * and fetches leverage for the margin mode. Price, amount and mode pickers return through
 * onActivityResult with request codes 0, 1 and 10, while the leverage screen starts without a
 * result.
 */
package com.caltezo.okex.ui.futures.menu.settings

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.caltezo.biz.bean.futures.FutureTickerBean
import com.caltezo.biz.bean.futures.FutureUserInfoRequest
import com.caltezo.biz.bean.futures.FuturesGetLeverRateRes
import com.caltezo.biz.futures.manager.FuturesCoinManager
import com.caltezo.biz.futures.manager.FuturesLeverageManager
import com.caltezo.biz.futures.settings.FuturesSettings
import com.caltezo.biz.futures.settings.FuturesViewConfig
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.util.Formats
import com.caltezo.core.widget.dialog.DialogBuilder
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.ui.futures.menu.FuturesLeverRateSelectActivity
import com.caltezo.okex.ui.futures.menu.FuturesSelectAccountModeActivity
import com.caltezo.okex.ui.futures.menu.FuturesSelectActivity
import com.tencent.bugly.crashreport.CrashReport

class FuturesSettingsActivity : BaseActivity(), FuturesSettingsContract.FuturesSettingsView {

    /**
     * Created on first use in initData, which attaches this activity as its view.
     */
    private val presenter by lazy { FuturesSettingsPresenter() }
    private val amountView: TextView by bindView(R.id.amount)
    private val pricesView: TextView by bindView(R.id.prices)
    private val amountTipsView: TextView by bindView(R.id.amount_tips)
    private val autoMarginLayout: View by bindView(R.id.auto_margin)
    private val autoMarginSwitch: Button by bindView(R.id.auto_margin_switch)
    private val tvLeverRateCross: TextView by bindView(R.id.tv_lever_rate_cross)
    private val marginAccountMode: TextView by bindView(R.id.margin_account_mode)
    private val leverRateFixed: LinearLayout by bindView(R.id.lever_rate_fixed)
    private val leverRateCross: RelativeLayout by bindView(R.id.lever_rate_cross)
    private val tvLeverRateFixedLong: TextView by bindView(R.id.tv_lever_rate_fixed_long)
    private val tvLeverRateFixedShort: TextView by bindView(R.id.tv_lever_rate_fixed_short)
    private val tvMarginModeTitle: TextView by bindView(R.id.tv_margin_mode_title)

    /**
     * Leverage shown for each side. Both stay 0 until requestLeverRate gets a good response, and
     * in cross mode both hold the same value.
     */
    private var shortLever: Int = 0
    private var longLever: Int = 0

    /**
     * -1代表未设置
     * 0:USD  1:CNY
     */
    private var pricesSelected = -1
    /**
     * -1代表未设置
     * 0:币种 1:张数
     */
    private var amountSelected = -1
    /**
     * -1代表未设置
     * 1全仓 2逐仓
     */
    private var bondType = -1
    /**
     * Leverage choices passed to the select screen. The list is empty until loaded, and a null
     * list from the server becomes an empty one.
     */
    private var levelList = ArrayList<Int>()

    override fun getLayoutId(): Int = R.layout.activity_futures_settings

    override fun initData() {
        presenter.attachView(this)

        autoMarginSwitch.setOnClickListener {
            showAutoMarginDialog()
        }
        pricesView.setOnClickListener {
            showSelector(1)
        }
        amountView.setOnClickListener {
            showSelector(2)
        }
        // Request code 10 is handled in onActivityResult, which reads the chosen mode from the
        // "bondtype" extra.
        marginAccountMode.setOnClickListener {
            val state = FuturesSelectAccountModeActivity.AccountModeState()
            state.mode = bondType
            val intent = Intent(this, FuturesSelectAccountModeActivity::class.java)
            state.saveToIntent(intent)
            startActivityForResult(intent, 10)
        }
        // Cross mode has one leverage, so it opens the long side (1) with longLever, which then
        // equals shortLever.
        tvLeverRateCross.setOnClickListener { openLeverRateSelect(1, longLever) }
        tvLeverRateFixedLong.setOnClickListener { openLeverRateSelect(1, longLever) }
        tvLeverRateFixedShort.setOnClickListener { openLeverRateSelect(2, shortLever) }
        // The title is the uppercased symbol description followed by the switch-mode label.
        tvMarginModeTitle.text = "".plus(FuturesViewConfig.getInstance().symbolDesc.uppercase()).plus("").plus(getString(R.string.futures_switch_account_mode))
    }

    /**
     * Category 1 (prices) starts request 0 and category 2 (amount) starts request 1, matching
     * onActivityResult; any other value does nothing. The amount tips come from the text written
     * by onTickerLoaded, so until a ticker arrives they are whatever the layout holds.
     */
    private fun showSelector(category: Int) {
        val state = FuturesSelectActivity.SelectState()
        state.currency = FuturesViewConfig.getInstance().selectedSymbol
        val intent = Intent(this, FuturesSelectActivity::class.java)
        if (category == 1) {
            state.category = 0
            state.tips = OKexApp.appContext.getString(R.string.futures_switch_prices_tips)
            state.unit = pricesSelected
            state.saveToIntent(intent)
            startActivityForResult(intent, 0)
        } else if (category == 2) {
            state.category = 1
            state.tips = amountTipsView.text.toString()
            state.unit = amountSelected
            state.saveToIntent(intent)
            startActivityForResult(intent, 1)
        }
    }

    /**
     * The wording depends on the switch state and the mode: bondType 2 gets the fixed texts, and
     * any other value, including -1, gets the cross texts.
     */
    private fun showAutoMarginDialog() {
        val builder = DialogBuilder(this)
        if (autoMarginSwitch.isSelected) {
            builder.setTitle(R.string.futures_switch_auto_margin_dialog_title_close)
            if (bondType == 2) {
                builder.setMessage(R.string.futures_switch_auto_margin_dialog_msg_fixed_close)
            } else {
                builder.setMessage(R.string.futures_switch_auto_margin_dialog_msg_cross_close)
            }
        } else {
            builder.setTitle(R.string.futures_switch_auto_margin_dialog_title_open)
            if (bondType == 2) {
                builder.setMessage(R.string.futures_switch_auto_margin_dialog_msg_fixed_open)
            } else {
                builder.setMessage(R.string.futures_switch_auto_margin_dialog_msg_cross_open)
            }
        }
        builder.setPositiveText(R.string.ok)
        builder.setNegativeText(R.string.cancel)
        builder.setCallback(object : DialogBuilder.ButtonCallback() {
            override fun onPositive(alert: DialogBuilder): Boolean {
                // Passes the switch's current state; the switch itself only changes when the
                // presenter calls onAutoMarginToggled.
                presenter.setAutoMargin(autoMarginSwitch.isSelected)
                return false
            }

            override fun onCancel2(alert: DialogBuilder): Boolean {
                return false
            }
        })
        builder.show2()
    }

    /**
     * Started without a result, so a new leverage shows only when requestLeverRate runs again,
     * which in this class happens from onUserInfoLoaded.
     */
    private fun openLeverRateSelect(longOrShort: Int, selectedLeverRate: Int) {
        val intent = Intent()
        intent.putExtra("bond_type", bondType)
        intent.putExtra("long_or_short", longOrShort)
        intent.putExtra("lever_rate_list", levelList)
        intent.putExtra("selected_lever_rate", selectedLeverRate)
        intent.setClass(this@FuturesSettingsActivity, FuturesLeverRateSelectActivity::class.java)
        startActivity(intent)
    }

    @Suppress("unused")
    companion object {}

    /**
     * Hides every value until user info arrives. INVISIBLE keeps each view's layout space, so the
     * rows do not shift when the values appear.
     */
    override fun setupWindow() {
        autoMarginSwitch.visibility = View.INVISIBLE
        updateAmountView(-1)
        updatePricesView(-1)
        updateAccountModeView(-1)
    }

    /**
     * A null result leaves the hidden state from setupWindow. An isAutoConvert of 1 selects the
     * switch.
     */
    override fun onUserInfoLoaded(res: FutureUserInfoRequest.FutureUserInfoRes?) {
        if (res != null) {
            autoMarginSwitch.isSelected = (res.isAutoConvert == 1)
            autoMarginSwitch.visibility = View.VISIBLE
            // The mode comes from the first balance entry whose symbol matches the selected one;
            // with no match it is -1, which hides the mode label. It must be set before
            // requestLeverRate, which sends it and reads it again in the callback.
            bondType = res.userFuturesBalance.firstOrNull { FuturesViewConfig.getInstance().selectedSymbol == it.symbol }?.bondType ?: -1
            amountSelected = res.contractSymbol
            pricesSelected = res.currencySymbol
            // Stores the server's choices in FuturesSettings, the same way onActivityResult stores
            // choices picked on this device.
            FuturesSettings.setAmountType(OKexApp.appContext, amountSelected)
            FuturesSettings.setPriceType(OKexApp.appContext, pricesSelected)
            updateAmountView(amountSelected)
            updatePricesView(pricesSelected)
            updateAccountModeView(bondType)
            requestLeverRate()
        }
    }

    /**
     * The parameter only decides hidden versus shown; the label comes from pricesSelected, so that
     * field must be set first. 0 shows USD and 1 shows CNY, while any other value keeps the old
     * text but still shows the view.
     */
    private fun updatePricesView(selected: Int) {
        if (selected == -1) {
            pricesView.text = ""
            pricesView.visibility = View.INVISIBLE
        } else {
            if (pricesSelected == 0) {
                pricesView.setText(R.string.futures_switch_prices_usd)
            } else if (pricesSelected == 1) {
                pricesView.setText(R.string.futures_switch_prices_cny)
            }
            pricesView.visibility = View.VISIBLE
        }
    }

    /**
     * As in updatePricesView, the label comes from the field, here amountSelected: 1 shows the
     * contract label and 0 shows the code of the selected symbol.
     */
    private fun updateAmountView(selected: Int) {
        if (selected == -1) {
            amountView.text = ""
            amountView.visibility = View.INVISIBLE
        } else {
            if (amountSelected == 1) {
                amountView.setText(R.string.futures_switch_amount_contract)
            } else if (amountSelected == 0) {
                amountView.text = FuturesViewConfig.getInstance().getSymbolCode(FuturesViewConfig.getInstance().selectedSymbol)
            }
            amountView.visibility = View.VISIBLE
        }
    }

    /**
     * Mode 2 (fixed) shows the auto margin row, and any other value except -1 counts as cross and
     * hides it. This method only redraws and does not change bondType.
     */
    private fun updateAccountModeView(mode: Int) {
        if (mode == -1) {
            marginAccountMode.text = ""
            marginAccountMode.visibility = View.INVISIBLE
        } else {
            if (mode == 2) {
                autoMarginLayout.visibility = View.VISIBLE
                marginAccountMode.setText(R.string.futures_switch_account_mode_fixed)
            } else {
                autoMarginLayout.visibility = View.GONE
                marginAccountMode.setText(R.string.futures_switch_account_mode_cross)
            }
            marginAccountMode.visibility = View.VISIBLE
        }
    }

    override fun onTickerLoaded(resp: FutureTickerBean.FutureTickerResp?) {
        // A last price of 0 is skipped to avoid dividing by zero, and the existing tips then stay.
        if (resp != null && resp.size >= 1 && resp[0].last != 0.0) {
            val unitAmount = resp[0].unitAmount
            val last = resp[0].last
            // Coins per contract: a unitAmount of 100 at a last price of 50000 gives 100 / 50000 =
            // 0.002, formatted to four decimals.
            val rate = Formats.formatFourDecimals(unitAmount / last)
            val contract = FuturesViewConfig.getInstance().getSymbolCode(FuturesViewConfig.getInstance().selectedSymbol)
            amountTipsView.setText(OKexApp.appContext.getString(R.string.futures_switch_amount_tips, Formats.formatNumberNoGrouping(unitAmount), rate, contract))
        }
    }

    override fun onAutoMarginToggled() {
        autoMarginSwitch.isSelected = !autoMarginSwitch.isSelected
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            // Null when data is null, and 0 when the extra is missing.
            val selected = data?.getIntExtra("selected", 0)
            when (requestCode) {
                0 -> {
                    // A returned 0 gives USD (0); any other value, or no data, gives CNY (1).
                    pricesSelected = if ((selected == null || selected != 0)) 1 else 0
                    FuturesSettings.setPriceType(this, pricesSelected)
                    updatePricesView(pricesSelected)
                }
                1 -> {
                    // The mapping is reversed here: a returned 0 stores 1 (contracts), and any
                    // other value, or no data, stores 0 (coin).
                    amountSelected = if ((selected == null || selected != 0)) 0 else 1
                    FuturesSettings.setAmountType(this, amountSelected)
                    updateAmountView(amountSelected)
                }
                // A missing extra gives -1, which hides the mode label; null data skips this step.
                10 -> data?.getIntExtra("bondtype", -1)?.let {
                    updateAccountModeView(it)
                }
            }
            // Runs on every OK result, whichever screen returned it, once the new setting is
            // stored, so the list reloads in the currency just picked.
            FuturesCoinManager.reset()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun requestLeverRate() {
        // Sends the current bondType, which is still -1 when no balance entry matched.
        FuturesLeverageManager.getLeverRate(bondType, object : FuturesLeverageManager.GetLeverRateListener {
            override fun onResponse(resp: BaseResp<FuturesGetLeverRateRes>) {
                if (resp != null) {
                    // Only code 0 with data updates anything; otherwise the old leverage values
                    // and views stay.
                    if (resp.code == 0) {
                        if (resp.data != null) {
                            levelList = resp.data!!.levelList ?: ArrayList()
                            // bondType is read when the response arrives. A value of 1 (cross)
                            // shows one shared leverage, and any other value, including -1, shows
                            // separate long and short rows.
                            if (bondType == 1) {
                                shortLever = resp.data!!.lever
                                longLever = resp.data!!.lever
                                leverRateCross.visibility = View.VISIBLE
                                leverRateFixed.visibility = View.GONE

                                tvLeverRateCross.visibility = View.VISIBLE
                                // The format takes the number and the X suffix, so a lever of 10
                                // is passed as "10" and "X".
                                tvLeverRateCross.text = OKexApp.appContext.getString(R.string.futures_calculator_leverage_format, resp.data!!.lever.toString(), "X")

                            } else {
                                shortLever = resp.data!!.shortLever //仓位所选杠杆
                                longLever = resp.data!!.longLever
                                leverRateCross.visibility = View.GONE
                                leverRateFixed.visibility = View.VISIBLE

                                tvLeverRateFixedLong.visibility = View.VISIBLE
                                tvLeverRateFixedShort.visibility = View.VISIBLE

                                tvLeverRateFixedLong.text = OKexApp.appContext.getString(R.string.futures_calculator_leverage_format, resp.data!!.longLever.toString(), "X")
                                tvLeverRateFixedShort.text = OKexApp.appContext.getString(R.string.futures_calculator_leverage_format, resp.data!!.shortLever.toString(), "X")
                            }
                        }
                    }
                }
            }

            override fun onFail(ex: HttpException) {
                // A failed request is only reported to Bugly, and the leverage views keep their
                // last state.
                CrashReport.postCatchedException(ex)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Runs each time the screen comes back, so values changed on the leverage or mode screens
        // are requested again.
        presenter.reload()
        presenter.refreshUserInfo()
        val req = FutureTickerBean.FutureTickerReq()
        req.symbol = FuturesViewConfig.getInstance().selectedSymbol
        presenter.loadTicker(req)
    }

    override fun onStop() {
        super.onStop()
        // The matching attachView call is in initData.
        presenter.detachView()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.destroy()
    }
}
