/*
 * A dialog fragment for closing one open position, either at a typed limit price and amount or
 * entirely at market after a second confirmation. onCreate reads the contract size, symbol and
 * position from the arguments. onViewCreated then fills the price with the side's cost price and
 * the amount with the available quantity, which it shows as contracts or as coin depending on the
 * amount type. One TextWatcher on both fields tidies leading zeros and dots while the user types,
 * re-parses the price and converts the amount to contracts, and enables the limit button only when
 * both values are positive. The limit button hands these values to confirmCallback and then
 * dismisses the dialog, while the market path goes through CloseAllDialog to closeCallback.
 */
package com.caltezo.okex.ui.futures.position.v2

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.caltezo.biz.bean.SymbolBean
import com.caltezo.biz.futures.manager.FuturesCoinManager
import com.caltezo.biz.futures.settings.ContractSelector
import com.caltezo.biz.futures.settings.FuturesSettings
import com.caltezo.biz.util.UserExchangeRate
import com.caltezo.core.base.BaseDialogFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.formatRoundUp
import com.caltezo.core.util.Prefs
import com.caltezo.core.widget.dialog.DialogBuilder
import com.caltezo.okex.R
import java.math.RoundingMode

class FuturesClosePositionDialog : BaseDialogFragment() {

    /**
     * Invoked with this fragment once the user confirms the close-all prompt, and nothing in this
     * class dismisses the fragment on that path.
     */
    var closeCallback: ((FuturesClosePositionDialog) -> Unit)? = null
    /**
     * Receives the parsed price and the amount in whole contracts when the limit button is tapped,
     * just before dismiss.
     */
    var confirmCallback: ((FuturesClosePositionDialog, Double, Int) -> Unit)? = null
    private var last: Int = 0
    /**
     * The coin quantity per contract, read from the arguments, which converts coin input into
     * contracts and, through unitValue, contracts into coin for display.
     */
    private var coinPerContract: Double = 0.0
    private var customPrice: Double = 0.0
    private var unitValue: Double = 0.0
    private var price: Double = 0.0
    /**
     * The amount to close, always held as whole contracts whatever unit the amount field shows.
     */
    private var availableAmount: Int = 0
    private val mSymbolBean: SymbolBean by lazy {
        SymbolBean()
    }
    private var positionProvider: OpenPositionsItem? = null

    private val mCloseLimitBtn: TextView by bindView(R.id.close_limit)
    private val mCloseAllBtn: TextView by bindView(R.id.close_all_at_market)
    private val mPriceEdit: EditText by bindView(R.id.price_edit)
    private val mAmountEdit: EditText by bindView(R.id.amount_edit)
    private val mPriceUnitView: TextView by bindView(R.id.price_unit)
    private val mAmountUnitView: TextView by bindView(R.id.amount_unit)
    private var availableText: String = ""

    /**
     * Trimmed copies of both fields, captured in onTextChanged and parsed in afterTextChanged.
     */
    private var priceText: String = ""
    private var amountText: String = ""

    /**
     * Because one watcher serves both fields, each keystroke in either field re-reads both of
     * them.
     */
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            priceText = mPriceEdit.text.toString().trim()
            amountText = mAmountEdit.text.toString().trim()
            if (FuturesSettings.getAmountType(activity) == 1) {//张
                // In contract mode a leading zero is dropped, so "05" becomes "5".
                if (amountText.startsWith("0") && amountText.length > 1) {
                    mAmountEdit.setText(amountText.substring(1))
                    mAmountEdit.setSelection(1)
                }
            } else {
                if (FuturesSettings.getAmountType(activity) == 0) {//币
                    // In coin mode a lone "." becomes "0." and typing "05" in the amount field
                    // becomes "0.5". The early return skips the price fix-up for that pass, and
                    // the setText call fires the watcher again.
                    if (amountText == ".") {
                        mAmountEdit.setText("0.")
                        mAmountEdit.setSelection(2)
                        return
                    } else if (amountText.startsWith("0") && amountText.length == 2) {
                        if (amountText.substring(1, 2) != ".") {
                            mAmountEdit.setText("0." + s.subSequence(1, 2))
                            mAmountEdit.setSelection(3)
                            return
                        }
                    }
                }
                // The price field gets the same dot and leading-zero fix-up, but only when the
                // amount type is not 1.
                if (priceText == ".") {
                    mPriceEdit.setText("0.")
                    mPriceEdit.setSelection(2)
                } else if (priceText.startsWith("0") && priceText.length == 2) {
                    if (priceText.substring(1, 2) != ".") {
                        mPriceEdit.setText("0." + s.subSequence(1, 2))
                        mPriceEdit.setSelection(3)
                    }
                }
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun afterTextChanged(editable: Editable?) {
            try {
                // Commas are stripped before parsing, so "1,234.5" becomes 1234.5.
                price = priceText.replace(",", "").toDouble()
                availableAmount = if (FuturesSettings.getAmountType(activity) == 1) {//张
                    amountText.replace(",", "").toInt()
                } else {
                    // Coin amounts become whole contracts rounded down, so 0.25 coin at 0.1 per
                    // contract gives 2 contracts.
                    amountText.replace(",", "").toBigDecimal().divide(coinPerContract.toBigDecimal(), 0, RoundingMode.DOWN).toInt()
                }
            } catch (ignored: Exception) {
                price = 0.0
                availableAmount = 0
            }
            mCloseLimitBtn.isEnabled = price > 0 && availableAmount > 0
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the fields the views depend on from the arguments, which are kept when the
        // fragment is recreated.
        arguments?.let { state ->
            last = state.getInt(LAST)
            coinPerContract = state.getDouble(COIN_PER_CONTRACT)
            unitValue = coinPerContract
            positionProvider = state.getParcelable(DATA_PROVIDER)
            mSymbolBean.symbol = state.getString(SYMBOL)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_futures_close_position, container)
        availableText = activity.getString(R.string.futures_available_cont)
        return view
    }

    // The bound views are looked up through the fragment's view, which is set once onCreateView returns.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        mCloseLimitBtn.isClickable = true
        mCloseAllBtn.setOnClickListener {
            // Close-all asks again through CloseAllDialog, and only its positive button reaches
            // closeCallback.
            CloseAllDialog(activity).apply {
                setPositionProvider(this@FuturesClosePositionDialog.positionProvider)
                setCallback(object : DialogBuilder.ButtonCallback() {
                    override fun onPositive(builder: DialogBuilder?): Boolean {
                        closeCallback?.invoke(this@FuturesClosePositionDialog)
                        return false
                    }

                    override fun onCancel2(builder: DialogBuilder?): Boolean {
                        return false
                    }
                })
                show2()
            }
        }
        // All field setup below, including the watchers and the limit button's listener, runs only
        // when a position was supplied.
        if (null != positionProvider) {
            val bgRes = if (1 == positionProvider!!.type) R.drawable.futures_trade_open_short else R.drawable.futures_trade_open_long
            mCloseAllBtn.setBackgroundResource(bgRes)
            mCloseLimitBtn.setBackgroundResource(bgRes)
            Handler().postDelayed({
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(mPriceEdit, 0)
            }, 100)
            // A positive customPrice takes precedence; otherwise type 1 uses buy_price_cost and
            // every other type uses sell_price_cost.
            price = if (customPrice > 0)
                customPrice
            else if (1 == positionProvider!!.type) positionProvider!!.holding!!.buy_price_cost else positionProvider!!.holding!!.sell_price_cost
            val priceFormat = FuturesSettings.getPriceFormat(activity, mSymbolBean.symbol)
            // With price type 1 the cost is multiplied by the USD/CNY rate, and price is read back
            // from the formatted text so that it matches the field. For example, a cost of 100 at
            // a rate of 7 both shows and stores 700, to the format's precision.
            if (FuturesSettings.getPriceType(activity) == 1) { //人民币
                mPriceEdit.setText(priceFormat.format(price * UserExchangeRate.getUsdCnyRate()))
                price = mPriceEdit.text.toString().trim().toDouble()
                mPriceUnitView.text = "CNY"
            } else {
                mPriceEdit.setText(priceFormat.format(price))
                mPriceUnitView.text = "USD"
            }
            availableAmount = (if (1 == positionProvider!!.type) positionProvider!!.holding!!.buy_available_amount else positionProvider!!.holding!!.sell_available_amount).toInt()
            if (FuturesSettings.getAmountType(activity) == 1) { //张
                mAmountEdit.setText(availableAmount.toString())
                mAmountUnitView.text = availableText
                mAmountEdit.inputType = InputType.TYPE_CLASS_NUMBER
            } else {
                val symbolDesc = FuturesCoinManager.getSymbolDesc(mSymbolBean.symbol)
                val digit = ContractSelector.getInstance().getSizeDigit(mSymbolBean.symbol)
                // The coin display is contracts times the contract size, so 3 contracts at 0.1
                // gives 0.3, formatted by formatRoundUp to the symbol's size digits.
                val value = availableAmount * unitValue
                mAmountEdit.setText(formatRoundUp(digit, value))
                mAmountUnitView.text = symbolDesc
                Prefs.attachDecimalWatcher(mAmountEdit, 4)
            }
            // Close-all at market stays enabled only while the side's total amount is at most the
            // symbol's deal-all maximum, so holding 120 against a maximum of 100 disables it.
            val dealAllMax = ContractSelector.getInstance().getDealAllMaxAmount(mSymbolBean.symbol)
            val totalAmount = (if (1 == positionProvider!!.type) positionProvider!!.holding!!.buy_amount else positionProvider!!.holding!!.sell_amount).toInt()
            setCloseAllEnabled(totalAmount <= dealAllMax)
            mCloseLimitBtn.isEnabled = price > 0 && availableAmount > 0
            mPriceEdit.setSelection(mPriceEdit.text.length)
            mAmountEdit.setSelection(mAmountEdit.text.length)
            // The watchers are attached only after both fields are filled, so the initial setText
            // calls neither trigger the fix-ups nor re-parse the values.
            Prefs.attachDecimalWatcher(mPriceEdit, priceFormat.maximumFractionDigits)
            mPriceEdit.addTextChangedListener(textWatcher)
            mAmountEdit.addTextChangedListener(textWatcher)
            mCloseLimitBtn.setOnClickListener {
                // The price is passed in the unit the field shows, which is CNY when the price
                // type is 1, and the amount is passed in contracts.
                confirmCallback?.invoke(this, price, availableAmount)
                dismiss()
            }
        }
    }

    private fun setCloseAllEnabled(enabled: Boolean) {
        // Both the enabled and the clickable flags are set together, so the button's state and its
        // response to taps stay in step.
        mCloseAllBtn.isEnabled = enabled
        mCloseAllBtn.isClickable = enabled
    }

    /**
     * Argument keys read in onCreate.
     */
    companion object {
        const val LAST = "last"
        const val COIN_PER_CONTRACT = "coin_per_contract"
        const val DATA_PROVIDER = "data_provider"
        const val SYMBOL = "symbol"
    }
}
