/*
 * Holds the state shared by the swap order forms: the contract set by setContract, the bid, ask
 * and last prices pushed in by the caller, and the amount unit read from SwapSettings. Subclasses
 * supply the layout, the bound values, and the label and value rows that the confirmation dialog
 * lists. Confirming either dialog hands the order type to sendOrder. The formatting and request
 * helpers do nothing until a contract is set, and the open dialog is dismissed when the view
 * leaves its window.
 */
package com.caltezo.okex.ui.swap.trade.strategy

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import com.caltezo.biz.bean.swap.SwapFuturesCoinListResp
import com.caltezo.biz.bean.swap.SwapFuturesTradeRequest
import com.caltezo.biz.swap.settings.SwapSettings
import com.caltezo.biz.swap.settings.SwapViewConfig
import com.caltezo.biz.util.ExchangeRateHelper
import com.caltezo.core.ktx.formatTruncated
import com.caltezo.core.ktx.showToastRes
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.util.Formats
import com.caltezo.core.widget.dialog.DialogBuilder
import com.caltezo.okex.R
import com.caltezo.okex.swap.manager.FuturesCoinManager
import com.caltezo.okex.ui.swap.manager.toAmount
import com.caltezo.okex.ui.swap.view.SwapConfirmDialog
import com.caltezo.rxutils.RxBus
import java.math.BigDecimal

/**
 * Base of the swap strategy views: contract, prices, amount unit, the confirmation and
 * invalid-price dialogs. The layout is inflated from the constructor.
 */
abstract class BaseStrategyView(context: Context) : FrameLayout(context), FuturesStrategy {

    /**
     * Null until setContract runs; until then formatAvailable and formatPrice return empty text
     * and fillTradeRequest leaves the request untouched.
     */
    protected var mContract: SwapFuturesCoinListResp.SwapContractItem? = null
    protected var mListener: StrategyListener? = null
    protected var mLastPrice = 0.0
    protected var mBidPrice = 0.0
    /**
     * Bid and ask are only stored here for subclasses; formatPrice uses the last price.
     */
    protected var mAskPrice = 0.0
    /** Amount unit: 1 contracts, 0 coin. */
    protected var mUnit = 0
    /** Face value of one contract. */
    protected var unitAmount = 0.0
    protected var mNativeCurrencyMark = ""
    /**
     * validateAmount rejects anything above this, while exactly 1,000,000 still passes.
     */
    protected val MAX_AMOUNT = 1000000
    /**
     * Only the most recent dialog is kept, so an earlier one that is still open is not dismissed
     * on detach.
     */
    private var dialog: DialogBuilder? = null

    init {
        // Runs during the base-class part of a subclass's construction, before the subclass's own
        // properties are initialised, so getLayoutId and an overridden inflateLayout must not rely
        // on them.
        inflateLayout()
    }

    open fun inflateLayout() {
        LayoutInflater.from(context).inflate(getLayoutId(), this)
    }

    abstract fun getLayoutId(): Int
    abstract fun bindValue(nativeCurrency: String, filter: Int)
    abstract fun setAmountUnit(unit: Int)
    abstract fun getValues(): ArrayList<String>
    abstract fun getLabels(): ArrayList<String>

    override val view: View
        get() = this

    override fun setContract(contract: SwapFuturesCoinListResp.SwapContractItem) {
        mContract = contract
        unitAmount = contract.unitAmount
        mNativeCurrencyMark = SwapSettings.getCurrencyMark(context)
        // bindValue runs before mUnit is read, so it still sees the previous contract's unit, or 0
        // the first time.
        bindValue(SwapSettings.getCurrencyName(context), FuturesCoinManager.getPricePrecision(contract))
        mUnit = SwapSettings.getAmount(context)
        setAmountUnit(mUnit)
    }

    override fun setListener(listener: StrategyListener) {
        mListener = listener
    }

    override fun setBidAskPrice(bid: Double, ask: Double) {
        mBidPrice = bid
        mAskPrice = ask
    }

    override fun setLastPrice(price: Double) {
        mLastPrice = price
    }

    override fun setPrice(price: Double) {}

    override fun showOptions(type: Int) {
        val confirm = SwapConfirmDialog(context)
        // Types 1 to 4 are open long, open short, close long and close short; any other type
        // leaves the title unset.
        when (type) {
            1 -> confirm.setTitle(R.string.futures_open_long)
            2 -> confirm.setTitle(R.string.futures_open_short)
            3 -> confirm.setTitle(R.string.futures_close_long)
            4 -> confirm.setTitle(R.string.futures_close_short)
        }
        confirm.setLabels(getLabels())
        confirm.setValues(getValues())
        confirm.setOnConfirmListener {
            // The listener refreshes before the order is sent.
            mListener?.onRefresh()
            sendOrder(type)
        }
        dialog = confirm
        confirm.show2()
    }

    override fun showInvalidPriceDialog(type: Int, price: Double) {
        val contract = mContract ?: return
        val priceStr = mNativeCurrencyMark + formatTruncated(FuturesCoinManager.getPricePrecision(contract), price)
        val builder = DialogBuilder(context)
        builder.setTitle(R.string.app_name)
        when (type) {
            1 -> {
                builder.setMessage(resources.getString(R.string.invalid_price_dialog_open_long, priceStr))
                R.string.invalid_price_toast_open_long.showToastRes()
            }
            2 -> {
                builder.setMessage(resources.getString(R.string.invalid_price_dialog_open_short, priceStr))
                R.string.invalid_price_toast_open_short.showToastRes()
            }
            3 -> {
                builder.setMessage(resources.getString(R.string.invalid_price_dialog_close_long, priceStr))
                R.string.invalid_price_toast_close_long.showToastRes()
            }
            else -> {
                builder.setMessage(resources.getString(R.string.invalid_price_dialog_close_short, priceStr))
                R.string.invalid_price_toast_close_short.showToastRes()
            }
        }
        builder.setPositiveText(R.string.ok)
        builder.setNegativeText(R.string.cancel)
        builder.setCallback(object : DialogBuilder.ButtonCallback() {
            override fun onPositive(dialog: DialogBuilder?): Boolean {
                // Confirming sends the order with the flagged price and a final argument of 1;
                // cancelling asks the listener to clear the form.
                sendOrder(type, price, 1)
                return false
            }

            override fun onCancel2(dialog: DialogBuilder?): Boolean {
                mListener?.onClear()
                return false
            }
        })
        dialog = builder
        builder.show2()
    }

    override fun onDetachedFromWindow() {
        // A failing dismiss is caught, so super.onDetachedFromWindow still runs.
        try {
            dialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDetachedFromWindow()
    }

    protected fun hideKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        // Posts the event so that RxBus listeners can drop their input focus.
        RxBus.post("event_futures_clear_focus")
    }

    protected fun validateAmount(amount: String): Boolean {
        try {
            // Empty input passes. Text that is not a number returns false without a toast, and
            // anything over MAX_AMOUNT shows a toast and returns false.
            if (amount.isNotEmpty() && amount.toDouble() > MAX_AMOUNT) {
                (context.getString(R.string.futures_trade_msg_amount_too_large, Formats.formatNumberNoGrouping(MAX_AMOUNT.toDouble()))).showToastText()
                return false
            }
        } catch (e: Exception) {
            return false
        }
        return true
    }

    /**
     * Label of the amount input: in contracts, the coin amount they come to at the given price
     * (shown in the valuation currency); in coin, the coin's name.
     */
    protected fun formatAvailable(price: String, number: String): String {
        val contract = mContract ?: return ""
        return if (mUnit == 1) {
            // The price is divided by the exchange rate before toAmount: 10 contracts of face
            // value 100 at price 50 with a rate of 1 give 20 coins. Unparsable text counts as 0,
            // which makes toAmount return 0.
            val coins = toAmount(number.toDoubleOrNull() ?: 0.0, unitAmount, (price.toDoubleOrNull() ?: 0.0) / ExchangeRateHelper.getExchangeRate())
            context.getString(R.string.futures_available_cont) + " ≈ " +
                    formatTruncated(FuturesCoinManager.getSizePrecision(contract), coins) + " " + SwapViewConfig.getInstance().getBaseOf(contract.contract).uppercase()
        } else {
            SwapViewConfig.getInstance().getBaseOf(contract.contract).uppercase()
        }
    }

    /** A contract count in the amount unit: whole contracts, or coins at the last price. */
    protected fun formatPrice(amount: Double): String {
        val contract = mContract ?: return ""
        return if (mUnit == 1) {
            // BigDecimal.toInt truncates, so 12.9 contracts show as 12.
            BigDecimal(amount).toInt().toString()
        } else {
            // Before any last price is set, toAmount returns 0.
            formatTruncated(FuturesCoinManager.getSizePrecision(contract), toAmount(amount, unitAmount, mLastPrice))
        }
    }

    protected fun fillTradeRequest(req: SwapFuturesTradeRequest.SwapFutureTradeLimitReq, type: Int) {
        val contract = mContract ?: return
        req.contract = contract.contract
        req.direction = type
    }
}
