/*
 * Bottom-anchored dialog that adds margin to, or withdraws margin from, one open futures position
 * and previews the flat price that would result. onCreate reads the symbol and position from the
 * arguments. onViewCreated then runs initViews, which draws the current mode, requests the
 * available balances from the server, and wires up the mode toggles, the text watcher and the
 * commit button. marginType is the shared state every refresh reads: it picks the hint, the button
 * colour, the cap installed on the input, and the sign of the change sent to the server and fed
 * into the price preview. A successful commit calls onMarginChanged and then dismisses.
 */
package com.caltezo.okex.ui.futures.position.v2

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.biz.bean.SymbolBean
import com.caltezo.biz.bean.common.CanUseBalanceBean
import com.caltezo.biz.bean.futures.FutureAddFixedBondRequest
import com.caltezo.biz.bean.futures.FutureUserInfoRequest
import com.caltezo.biz.futures.settings.FuturesSettings
import com.caltezo.biz.futures.settings.FuturesViewConfig
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.util.UserExchangeRate
import com.caltezo.core.base.BaseDialogFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.formatRoundFloor
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.util.Prefs
import com.caltezo.core.ktx.showToastText
import com.caltezo.okex.R
import com.caltezo.requests.ServiceManager

class FuturesAddMarginDialog : BaseDialogFragment() {
    companion object {
        /**
         * Values of marginType. Every if and when below treats any value other than
         * MARGIN_TYPE_ADD as a reduction, so only these two are meaningful.
         */
        private const val MARGIN_TYPE_ADD = 0
        private const val MARGIN_TYPE_SUB = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The symbol and data provider come from the arguments under these keys.
        arguments?.also {
            mSymbolBean.symbol = it.getString("symbol")
            dataProvider = it.getParcelable<OpenPositionsItem>("data_provider")
        }
        // mOpenPositionsItem is lateinit and is read by initViews through loadCanUseBalance and
        // updateFlatPrice. The arguments must therefore carry a "data_provider" item with a
        // non-null holding, or the first read throws.
        dataProvider?.let { mOpenPositionsItem = it }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The window is set up before inflation because requestFeature must come before content is
        // added. Zero decor padding, MATCH_PARENT width and bottom gravity make the dialog span
        // the full width along the bottom edge.
        dialog.window!!.apply {
            requestFeature(Window.FEATURE_NO_TITLE)
            decorView.setPadding(0, 0, 0, 0)
            attributes = attributes.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
                gravity = Gravity.BOTTOM
            }
        }
        return inflater.inflate(R.layout.dialog_futures_add_margin, container)
    }

    // The bound views are looked up through the fragment's view, which is set once onCreateView returns.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private val mAvailableMessageView: TextView by bindView(R.id.available_message)
    private val mFlatPriceMessageView: TextView by bindView(R.id.flat_price_message)
    private val mAddMarginEdit: EditText by bindView(R.id.add_margin)
    private val mLLayoutAddMargin: LinearLayout by bindView(R.id.ll_add_margin)
    private val mLLayoutReduceMargin: LinearLayout by bindView(R.id.ll_reduce_margin)
    private val mAddMarginCommit: TextView by bindView(R.id.adjust_margin_commit)
    /**
     * Looked up by symbol in loadCanUseBalance; on a miss the request falls back to
     * mSymbolBean.symbol.
     */
    private val mBalanceMaps: HashMap<String, FutureUserInfoRequest.UserFutureBalance> by lazy { hashMapOf<String, FutureUserInfoRequest.UserFutureBalance>() }
    private val mSymbolBean: SymbolBean by lazy { SymbolBean() }
    private var marginType = MARGIN_TYPE_ADD
    private lateinit var mOpenPositionsItem: OpenPositionsItem
    /**
     * Caps for the two modes. Both are 0.0 until the balance response arrives and are never
     * negative afterwards, because loadCanUseBalance clamps them.
     */
    private var availableAddMargin = 0.0
    private var availableReduceMargin = 0.0
    private lateinit var mInfoV2: CanUseBalanceBean.CanUseBalanceResp
    private var dataProvider: OpenPositionsItem? = null
    /**
     * The watcher currently attached to mAddMarginEdit by updateDecimalsWatcher, kept so it can be
     * removed before a new one is attached.
     */
    private var addMarginWatcher: Prefs.DecimalWatcher? = null
    private var reduceMarginWatcher: Prefs.DecimalWatcher? = null
    private var currencyUnit = ""
    /**
     * Re-runs the button-state and flat-price refresh after every edit of the amount field.
     */
    private val amountWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            onInputChanged()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    private fun initViews() {
        // The first draw uses both caps at 0.0. When the loadCanUseBalance response arrives, it
        // replaces the message and the input cap for whichever mode is selected at that moment.
        updateMarginUi()
        loadCanUseBalance()

        mLLayoutAddMargin.setOnClickListener {
            marginType = MARGIN_TYPE_ADD
            updateMarginUi()
        }
        mLLayoutReduceMargin.setOnClickListener {
            marginType = MARGIN_TYPE_SUB
            updateMarginUi()
        }
        mAddMarginEdit.addTextChangedListener(amountWatcher)
        mAddMarginCommit.setOnClickListener { commitMargin() }
        showKeyboardDelayed()
        mFlatPriceMessageView.text = activity.getString(
                if (marginType == MARGIN_TYPE_ADD) {
                    R.string.futures_add_margin_flat_price_message
                } else {
                    R.string.futures_reduce_margin_flat_price_message
                }, currencyUnit)
        // Shows the flat price of the position as it stands, with no margin change applied.
        updateFlatPrice(0.0)
    }

    /** Called after a margin change went through, so the position list reloads. */
    var onMarginChanged: (() -> Unit)? = null

    /**
     * Sends the entered amount as a fixed-margin change: positive to add, negative to reduce.
     */
    private fun commitMargin() {
        // A blank or non-numeric field, or a position without a holding, ends the call without
        // sending a request.
        val amount = mAddMarginEdit.text.toString().toDoubleOrNull() ?: return
        val holding = mOpenPositionsItem.holding ?: return
        val req = FutureAddFixedBondRequest.FutureAddFixedBondReq().apply {
            contractId = holding.contractId
            // Position type 1 is sent as 1 and every other type as 2. The amount is negated in
            // reduce mode, so entering 5 while reducing sends -5.
            type = if (mOpenPositionsItem.type == 1) 1 else 2
            this.amount = if (marginType == MARGIN_TYPE_ADD) amount else -amount
            leverRate = holding.lever_rate
            symbol = mSymbolBean.symbol
        }
        ServiceManager.getService(ApiService::class.java).addFixedBond(req).subscribe(
                object : HttpCallback<BaseResp<FutureAddFixedBondRequest.FutureAddFixedBondRes>>(this@FuturesAddMarginDialog) {
                    override fun onResponse(response: BaseResp<FutureAddFixedBondRequest.FutureAddFixedBondRes>): Boolean {
                        // Only code 0 counts as success, and the listener runs before dismiss so
                        // the caller can refresh as the dialog closes. Any other code shows the
                        // server message, if there is one, as a toast and leaves the dialog open.
                        if (response.code == 0) {
                            onMarginChanged?.invoke()
                            dismiss()
                        } else {
                            response.msg?.showToastText()
                        }
                        return false
                    }

                    override fun onFail(ex: HttpException): Boolean = false
                })
    }

    private fun showKeyboardDelayed() {
        // initViews runs from onViewCreated before the view is attached to a window. The keyboard
        // request is therefore posted 100 ms later instead of being made inline.
        Handler().postDelayed({
            val imm = mAddMarginEdit.context
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(mAddMarginEdit, 0)
        }, 100)
    }

    /**
     * 根据保证金类型刷新界面
     */
    private fun updateMarginUi() {
        // The label and size digits come from the symbol, so both modes format their cap with the
        // same precision.
        val currencySymbol = FuturesViewConfig.getInstance().getSymbolLabel(mSymbolBean.symbol)
        val digit = FuturesViewConfig.getInstance().getSizeDigit(mSymbolBean.symbol)
        if (marginType == MARGIN_TYPE_ADD) {
            mLLayoutAddMargin.isSelected = true
            mLLayoutReduceMargin.isSelected = false

            mAddMarginEdit.setHint(R.string.futures_add_margin_hint)
            mAddMarginCommit.setText(R.string.futures_open_position_add_margin)
            mAddMarginCommit.setBackgroundResource(R.drawable.chart_settings_green_btn_4dp)

            mAvailableMessageView.text = activity.getString(
                    R.string.futures_add_margin_available_message,
                    currencySymbol, formatRoundFloor(digit, availableAddMargin)
            )
        } else {
            mLLayoutAddMargin.isSelected = false
            mLLayoutReduceMargin.isSelected = true

            mAddMarginEdit.setHint(R.string.futures_reduce_margin_hint)
            mAddMarginCommit.setText(R.string.futures_open_position_reduce_margin)
            mAddMarginCommit.setBackgroundResource(R.drawable.chart_settings_red_btn_4dp)

            mAvailableMessageView.text = activity.getString(
                    R.string.futures_reduce_margin_available_message,
                    currencySymbol, formatRoundFloor(digit, availableReduceMargin)
            )
        }
        // The input watcher is swapped for the new mode's cap, then onInputChanged re-checks the
        // existing text. Switching modes leaves the text unchanged, so amountWatcher would not
        // fire on its own.
        updateDecimalsWatcher()
        onInputChanged()
    }

    private fun loadCanUseBalance() {
        val userFutureBalance = mBalanceMaps[mSymbolBean.symbol]
        val req = CanUseBalanceBean.CanUseBalanceReq()
        // The request uses the holding's contract and lever rate plus the position type, so the
        // returned caps apply to this one position.
        req.contractId = mOpenPositionsItem.holding!!.contractId
        req.levelRate = mOpenPositionsItem.holding!!.lever_rate
        req.symbol = userFutureBalance?.symbol ?: mSymbolBean.symbol
        req.type = mOpenPositionsItem.type
        ServiceManager.getService(ApiService::class.java).getCanUseBalance(req).subscribe(
                object : HttpCallback<BaseResp<CanUseBalanceBean.CanUseBalanceResp>>(this@FuturesAddMarginDialog) {
                    override fun onResponse(response: BaseResp<CanUseBalanceBean.CanUseBalanceResp>): Boolean {
                        if (response.code == 0) {
                            // availableBalance is the cap for adding and availableOutBalance the
                            // cap for reducing. Negative values become 0.0, so a response of -3.2
                            // yields a cap of 0.0.
                            mInfoV2 = response.data
                            availableAddMargin = mInfoV2.availableBalance
                            availableReduceMargin = mInfoV2.availableOutBalance
                            if (availableAddMargin < 0) {
                                availableAddMargin = 0.0
                            }
                            if (availableReduceMargin < 0) {
                                availableReduceMargin = 0.0
                            }
                            val (balance, stringRes) = if (marginType == MARGIN_TYPE_ADD) {
                                Pair(availableAddMargin, R.string.futures_add_margin_available_message)
                            } else {
                                Pair(availableReduceMargin, R.string.futures_reduce_margin_available_message)
                            }
                            val digit = FuturesViewConfig.getInstance().getSizeDigit(mSymbolBean.symbol)

                            // The watcher is rebuilt with the new caps before the message is
                            // rewritten. onInputChanged is not called here, so the button and
                            // preview keep their state until the next edit or mode switch.
                            updateDecimalsWatcher()
                            mAvailableMessageView.text = activity.getString(
                                    stringRes,
                                    FuturesViewConfig.getInstance().getSymbolLabel(mSymbolBean.symbol),
                                    formatRoundFloor(digit, balance))

                        }
                        return false
                    }

                    override fun onFail(ex: HttpException): Boolean {
                        return false
                    }
                }
        )
    }

    private fun updateDecimalsWatcher() {
        val digit = FuturesViewConfig.getInstance().getSizeDigit(mSymbolBean.symbol)
        // Both old watchers are removed whatever the mode. After a switch from add to reduce, only
        // the reduce watcher, capped at availableReduceMargin, stays on the field.
        reduceMarginWatcher?.also { mAddMarginEdit.removeTextChangedListener(it) }
        addMarginWatcher?.also { mAddMarginEdit.removeTextChangedListener(it) }
        if (marginType == MARGIN_TYPE_ADD) {
            addMarginWatcher = Prefs.attachRangedWatcher(
                    mAddMarginEdit,
                    4,
                    0.0,
                    availableAddMargin,
                    formatRoundFloor(digit, availableAddMargin)
            ) as Prefs.DecimalWatcher
        } else {
            reduceMarginWatcher = Prefs.attachRangedWatcher(
                    mAddMarginEdit,
                    4,
                    0.0,
                    availableReduceMargin,
                    formatRoundFloor(digit, availableReduceMargin)
            ) as Prefs.DecimalWatcher
        }
    }

    private fun onInputChanged() {
        val input = mAddMarginEdit.text.toString()
        if (input.isEmpty()) {
            mAddMarginCommit.isEnabled = false
            updateFlatPrice(0.0)
        } else
            try {
                val amount = input.toDouble()
                mAddMarginCommit.isEnabled = amount > 0
                updateFlatPrice(amount)
            } catch (e: Exception) {
                mAddMarginCommit.isEnabled = false
                updateFlatPrice(0.0)
            }
    }

    private fun updateFlatPrice(marginDelta: Double) {
        val isHoldingLong = mOpenPositionsItem.type == 1 // 持有多仓
        // The held side's fixed bond is shifted by the typed amount. With fixed_buy_bond 2 and 1
        // typed, adding gives 3 and reducing gives 1.
        val bond = when (isHoldingLong) {
            true -> mOpenPositionsItem.holding!!.fixed_buy_bond
            else -> mOpenPositionsItem.holding!!.fixed_sell_bond
        } + when (marginType) {
            MARGIN_TYPE_ADD -> marginDelta
            else -> -marginDelta
        }
        val flatPriceUsd = calculateFlatPrice(
                mOpenPositionsItem.type,
                mOpenPositionsItem.holding!!.unit_amount,
                when (isHoldingLong) {
                    true -> mOpenPositionsItem.holding!!.buy_price_cost
                    else -> mOpenPositionsItem.holding!!.sell_price_cost
                },
                bond,
                when (isHoldingLong) {
                    true -> mOpenPositionsItem.holding!!.buy_amount
                    else -> mOpenPositionsItem.holding!!.sell_amount
                },
                when (isHoldingLong) {
                    true -> mOpenPositionsItem.holding!!.buy_price_avg
                    else -> mOpenPositionsItem.holding!!.sell_price_avg
                },
                mOpenPositionsItem.holding!!.lever_rate)
        // Price type 1 converts the USD result with the USD/CNY rate and prefixes
        // nativeCurrencyMark; any other value shows USD with a dollar sign. Both use the symbol's
        // price digits.
        val flatPriceText = when (FuturesSettings.getPriceType(activity)) {
            1 -> {
                val flatPriceCny = UserExchangeRate.getUsdCnyRate() * flatPriceUsd
                FuturesViewConfig.getInstance().nativeCurrencyMark + formatRoundFloor(FuturesViewConfig.getInstance().getPriceDigitFor(mSymbolBean.symbol), flatPriceCny)
            }
            else -> "$" + formatRoundFloor(FuturesViewConfig.getInstance().getPriceDigitFor(mSymbolBean.symbol), flatPriceUsd)
        }

        mFlatPriceMessageView.text = activity.getString(
                if (marginType == MARGIN_TYPE_ADD) {
                    R.string.futures_add_margin_flat_price_message
                } else {
                    R.string.futures_reduce_margin_flat_price_message
                }, flatPriceText
        )
    }

    private fun calculateFlatPrice(openPositionType: Int,
                                   faceValue: Double,
                                   volumeCost: Double,
                                   bond: Double,
                                   amount: Double,
                                   openPrice: Double,
                                   levelRate: Int): Double {
        // dirValue flips the sign of both correction terms for short positions. Because levelRate
        // cancels, the last term equals 1/(100·dir·volumeCost) whenever levelRate is non-zero.
        // Long example: openPrice 100, faceValue 10, amount 5, bond 2 and volumeCost 1 give
        // 1/(0.01 + 0.04 − 0.01) = 25.
        val dirValue = if (openPositionType == 1) 1 else -1
        val flatPriceUsd = 1 / (1 / openPrice + bond / (dirValue * faceValue * amount) -
                (levelRate / 100.0) / (dirValue * volumeCost * levelRate))
        // Negative results clamp to 0.0. A NaN also fails the test and yields 0.0, as when
        // levelRate 0 makes the last term 0.0/0.0.
        return if (flatPriceUsd > 0) flatPriceUsd else 0.0
    }

}
