/*
 * Shows and edits the perpetual swap settings of the contract selected in SwapViewConfig: trade
 * unit, valuation currency, margin mode, leverage and automatic margin. A SettingsPresenterImpl
 * loads the data and calls back into the show* methods, which fill the views and store the values
 * in fields. Every onResume asks the presenter for the ticker, contract settings and user settings
 * again, so changes made on other screens appear when the user returns. Trade unit and margin mode
 * are picked in child activities whose results come back to onActivityResult under request codes
 * 110 and 10. Leverage and valuation currency are opened through ORouter routes. The value -1
 * marks a setting that has not been received, and the matching view stays hidden until the
 * presenter supplies it.
 */
package com.caltezo.okex.ui.swap.menu.settings

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.caltezo.biz.bean.SwapContractSettings
import com.caltezo.biz.bean.SwapTickerBean
import com.caltezo.biz.bean.SwapUserSettings
import com.caltezo.biz.swap.settings.SwapSettings
import com.caltezo.biz.swap.settings.SwapViewConfig
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.util.Formats
import com.caltezo.core.widget.dialog.DialogBuilder
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.swap.manager.FuturesCoinManager
import com.caltezo.okex.ui.swap.menu.FuturesSelectAccountModeActivity
import com.caltezo.okex.ui.swap.menu.SwapTradeUnitSettingActivity
import com.caltezo.orouter.ORouter

/**
 * Acts as the SettingsView of the presenter and as the screen that launches the sub-screens for
 * each setting.
 */
class SwapFuturesSettingsActivity : BaseActivity(), SwapSettingsContract.SettingsView {

    /**
     * Read once, when the activity is constructed; every load and the trade unit screen use this
     * id even if the selection changes later.
     */
    private val contract = SwapViewConfig.getInstance().selectedContractId

    /**
     * -1 means no value has come from the presenter yet; showChargeUnit, showTradeUnit and
     * showMarginMode then hide their view.
     */
    private var chargeUnit: Int = -1
    private var tradeUnit: Int = -1
    private var marginMode: Int = -1
    /**
     * Stay 0 until showContractSettings runs, so a leverage screen opened before that receives 0.
     */
    private var shortLeverRate: Int = 0
    private var longLeverRate: Int = 0
    private val mTvTradeUnit: TextView by bindView(R.id.amount)
    private val mTvValuationCurrency: TextView by bindView(R.id.prices)
    private val mAmountTips: TextView by bindView(R.id.amount_tips)
    private val auto_margin: View by bindView(R.id.auto_margin)
    private val mAutoMarginSwitch: Button by bindView(R.id.auto_margin_switch)
    private val mTvLeverRateCross: TextView by bindView(R.id.tv_lever_rate_cross)
    private val mMarginAccountMode: TextView by bindView(R.id.margin_account_mode)
    private val mLeverRateFixed: LinearLayout by bindView(R.id.lever_rate_fixed)
    private val mLeverRateCross: RelativeLayout by bindView(R.id.lever_rate_cross)
    private val mTvLeverRateFixedLong: TextView by bindView(R.id.tv_lever_rate_fixed_long)
    private val mTvLeverRateFixedShort: TextView by bindView(R.id.tv_lever_rate_fixed_short)
    private val tv_margin_mode_title: TextView by bindView(R.id.tv_margin_mode_title)

    companion object

    /**
     * Created lazily on its first use, which is the attachView call in initData.
     */
    private val mFuturesSettingsPresenter: SettingsPresenterImpl by lazy { SettingsPresenterImpl() }

    override fun getLayoutId(): Int = R.layout.activity_futures_settings

    override fun initData() {
        // Registers this activity as the target of the presenter's show* callbacks.
        mFuturesSettingsPresenter.attachView(this)

        mAutoMarginSwitch.setOnClickListener { showAutoMarginDialog() }
        mTvValuationCurrency.setOnClickListener { ORouter.create(this).nav("route_swap_valuation_currency") }
        mTvTradeUnit.setOnClickListener {
            // Ignores taps until showUserSettings or an activity result has supplied a trade unit.
            if (tradeUnit == -1) return@setOnClickListener
            val state = SwapTradeUnitSettingActivity.TradeUnitState()
            val intent = Intent(this, SwapTradeUnitSettingActivity::class.java)
            state.contractName = contract
            // Passes on the tip text that showTicker built, so the sub-screen shows the same
            // conversion.
            state.tipsText = mAmountTips.text.toString()
            state.unitType = tradeUnit
            state.saveToIntent(intent)
            // Request code 110 is the one onActivityResult maps back to the trade unit.
            startActivityForResult(intent, 110)

        }

        mMarginAccountMode.setOnClickListener {
            val state = FuturesSelectAccountModeActivity.AccountModeState()
            state.mode = marginMode
            val intent = Intent(this, FuturesSelectAccountModeActivity::class.java)
            state.saveToIntent(intent)
            // Request code 10 is the one onActivityResult handles as a margin mode result.
            startActivityForResult(intent, 10)
        }

        // The cross panel sends direction 3, while the fixed panel sends 1 for long and 2 for
        // short, each with its own stored leverage.
        mTvLeverRateCross.setOnClickListener {
            ORouter.create(this)
                    .put("key_margin", marginMode)
                    .put("key_direction", 3)
                    .put("key_leverage", longLeverRate)
                    .nav("route_swap_leverage_setting")
        }

        mTvLeverRateFixedLong.setOnClickListener {
            ORouter.create(this)
                    .put("key_margin", marginMode)
                    .put("key_direction", 1)
                    .put("key_leverage", longLeverRate)
                    .nav("route_swap_leverage_setting")
        }
        mTvLeverRateFixedShort.setOnClickListener {
            ORouter.create(this)
                    .put("key_margin", marginMode)
                    .put("key_direction", 2)
                    .put("key_leverage", shortLeverRate)
                    .nav("route_swap_leverage_setting")
        }

        // Builds the title from the upper-cased contract name followed by the localized account
        // mode label.
        tv_margin_mode_title.text = "" + SwapViewConfig.getInstance().contractName.uppercase() + "" + getString(R.string.futures_switch_account_mode)
    }

    /**
     * Chooses the title from the switch's current state (close if selected, open if not) and the
     * message from the margin mode (2 gives the fixed text, anything else the cross text).
     * Confirming sends the current isSelected value to the presenter and does not flip the button
     * here; its new state arrives through showSaveSuccess and the reload of user settings.
     */
    private fun showAutoMarginDialog() {
        val builder = DialogBuilder(this)
        if (mAutoMarginSwitch.isSelected) {
            builder.setTitle(R.string.futures_switch_auto_margin_dialog_title_close)
            if (marginMode == 2) {
                builder.setMessage(R.string.futures_switch_auto_margin_dialog_msg_fixed_close)
            } else {
                builder.setMessage(R.string.futures_switch_auto_margin_dialog_msg_cross_close)
            }
        } else {
            builder.setTitle(R.string.futures_switch_auto_margin_dialog_title_open)
            if (marginMode == 2) {
                builder.setMessage(R.string.futures_switch_auto_margin_dialog_msg_fixed_open)
            } else {
                builder.setMessage(R.string.futures_switch_auto_margin_dialog_msg_cross_open)
            }
        }
        builder.setPositiveText(R.string.ok)
        builder.setNegativeText(R.string.cancel)
        builder.setCallback(object : DialogBuilder.ButtonCallback() {
            override fun onPositive(alert: DialogBuilder): Boolean {
                mFuturesSettingsPresenter.saveUserSetting(mAutoMarginSwitch.isSelected)
                return false
            }

            override fun onCancel2(alert: DialogBuilder): Boolean {
                return false
            }
        })
        builder.show2()
    }

    /**
     * The unit only decides visibility; the shown name always comes from
     * SwapSettings.getCurrencyName.
     */
    private fun showChargeUnit(unit: Int) {
        if (unit == -1) {
            mTvValuationCurrency.text = ""
            mTvValuationCurrency.visibility = View.INVISIBLE
        } else {
            mTvValuationCurrency.text = SwapSettings.getCurrencyName(this)
            mTvValuationCurrency.visibility = View.VISIBLE
        }
    }

    /**
     * A unit of 1 shows the contracts label and 0 shows the contract name. Any other value other
     * than -1 makes the view visible but keeps its previous text.
     */
    private fun showTradeUnit(unit: Int) {
        if (unit == -1) {
            mTvTradeUnit.text = ""
            mTvTradeUnit.visibility = View.INVISIBLE
        } else {
            if (unit == 1) {
                mTvTradeUnit.setText(R.string.futures_available_cont)
            } else if (unit == 0) {
                mTvTradeUnit.text = SwapViewConfig.getInstance().contractName
            }
            mTvTradeUnit.visibility = View.VISIBLE
        }
    }

    /**
     * Only mode 2 shows the auto margin row and the fixed label; every other mode except -1 hides
     * the row and shows the cross label.
     */
    private fun showMarginMode(mode: Int) {
        if (mode == -1) {
            mMarginAccountMode.text = ""
            mMarginAccountMode.visibility = View.INVISIBLE
        } else {
            if (mode == 2) {
                auto_margin.visibility = View.VISIBLE
                mMarginAccountMode.setText(R.string.futures_switch_account_mode_fixed)
            } else {
                auto_margin.visibility = View.GONE
                mMarginAccountMode.setText(R.string.futures_switch_account_mode_cross)
            }
            mMarginAccountMode.visibility = View.VISIBLE
        }
    }

    /**
     * Starts with every setting view hidden until the presenter delivers data.
     */
    override fun setupWindow() {
        mAutoMarginSwitch.visibility = View.INVISIBLE
        showTradeUnit(-1)
        showChargeUnit(-1)
        showMarginMode(-1)
    }

    /**
     * A null result is ignored. Otherwise the units are also written to SwapSettings before the
     * views update, so other screens reading SwapSettings see the same values.
     */
    override fun showUserSettings(settings: SwapUserSettings?) {
        if (settings != null) {
            mAutoMarginSwitch.isSelected = settings.autoIncreaseMargin == 1
            mAutoMarginSwitch.visibility = View.VISIBLE
            tradeUnit = settings.tradeUnit
            chargeUnit = settings.chargeUnit
            SwapSettings.setAmount(OKexApp.mApplication, tradeUnit)
            SwapSettings.setValuationCurrency(OKexApp.mApplication, chargeUnit)
            showTradeUnit(tradeUnit)
            showChargeUnit(chargeUnit)
        }
    }

    /**
     * Mode 1 shows the single cross leverage label, built from shortLeverRate. Any other mode
     * shows separate long and short labels. For example, longLeverRate 20 is formatted with "20"
     * and "X". Both leverages are stored either way for the click handlers.
     */
    override fun showContractSettings(settings: SwapContractSettings) {
        if (settings != null) {
            marginMode = settings.marginMode
            showMarginMode(marginMode)
            if (marginMode == 1) {
                shortLeverRate = settings.shortLeverRate
                longLeverRate = settings.longLeverRate
                mLeverRateCross.visibility = View.VISIBLE
                mLeverRateFixed.visibility = View.GONE
                mTvLeverRateCross.visibility = View.VISIBLE
                mTvLeverRateCross.text = OKexApp.mApplication.getString(R.string.futures_calculator_leverage_format, settings.shortLeverRate.toString(), "X")
            } else {
                shortLeverRate = settings.shortLeverRate
                longLeverRate = settings.longLeverRate
                mLeverRateCross.visibility = View.GONE
                mLeverRateFixed.visibility = View.VISIBLE
                mTvLeverRateFixedLong.visibility = View.VISIBLE
                mTvLeverRateFixedShort.visibility = View.VISIBLE
                mTvLeverRateFixedLong.text = OKexApp.mApplication.getString(R.string.futures_calculator_leverage_format, settings.longLeverRate.toString(), "X")
                mTvLeverRateFixedShort.text = OKexApp.mApplication.getString(R.string.futures_calculator_leverage_format, settings.shortLeverRate.toString(), "X")
            }
        }
    }

    /**
     * Converts the contract face value into coins at the close price. For example, unitAmount 100
     * and close 25000 give 0.004 before four-decimal formatting. A close of 0 skips the update,
     * which avoids dividing by zero.
     */
    override fun showTicker(bean: SwapTickerBean?) {
        if (bean != null && bean.close != 0.0) {
            val amount = bean.unitAmount / bean.close
            val amountStr = Formats.formatFourDecimals(amount)
            val unitAmount = Formats.formatNumberNoGrouping(bean.unitAmount)
            val coinName = SwapViewConfig.getInstance().contractName
            mAmountTips.text = OKexApp.mApplication.getString(R.string.futures_switch_amount_tips, unitAmount, amountStr, coinName)
        }
    }

    /**
     * Reloads user settings after a save so the auto margin switch and units reflect the saved
     * state.
     */
    override fun showSaveSuccess() {
        mFuturesSettingsPresenter.loadUserSettings()
    }

    /**
     * Only RESULT_OK results are handled, and FuturesCoinManager.reset() runs for each of them
     * whatever the request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (Activity.RESULT_OK == resultCode) {
            val selectContractId = data?.getIntExtra("selected", 0)
            FuturesCoinManager.reset()
            when (requestCode) {
                10 -> {
                    // A missing extra defaults to -1, which hides the mode label. Only the label
                    // changes here; the marginMode field keeps its value until
                    // showContractSettings runs again, for example on the next onResume.
                    val bondtype = data?.getIntExtra("bondtype", -1)
                    bondtype?.let { mode ->
                        showMarginMode(mode)
                    }
                }
                110 -> {
                    // The "selected" extra defaults to 0, and that value becomes the trade unit,
                    // which is then saved and shown.
                    selectContractId?.let {
                        tradeUnit = it
                    }
                    SwapSettings.setAmount(this, tradeUnit)
                    showTradeUnit(tradeUnit)
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        // Reloads everything on each resume, so values changed on routed screens show when the
        // user returns.
        mFuturesSettingsPresenter.reload()
        mFuturesSettingsPresenter.loadTicker(contract)
        mFuturesSettingsPresenter.loadContractSettings(contract)
        mFuturesSettingsPresenter.loadUserSettings()
    }

    override fun onStop() {
        super.onStop()
        // Stops delivery of callbacks to the view while the activity is not visible.
        mFuturesSettingsPresenter.detachView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the presenter together with the activity.
        mFuturesSettingsPresenter.destroy()
    }
}
