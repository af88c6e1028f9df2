/*
 * Base for futures order-entry panels that inflate a subclass layout into this FrameLayout and
 * share contract, price and amount-unit state. setContract looks up the coin item for a contract,
 * stores its unit size and unit mode, and passes price format and unit to subclass hooks.
 * Contract/fiat conversions only give nonzero results after that. Prices arrive through
 * setLastPrice and setBidAndAskPrice, and the last price is used whenever a conversion gets no
 * usable price. Orders pass through a confirmation or invalid-price dialog, and both end in the
 * subclass's sendOrder.
 */
package com.caltezo.okex.ui.futures.trade.strategy

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import com.caltezo.biz.bean.futures.BaseFuturesTradeReq
import com.caltezo.biz.bean.futures.Contract
import com.caltezo.biz.bean.futures.FuturesCoinItem
import com.caltezo.biz.futures.manager.FuturesCoinManager
import com.caltezo.biz.futures.settings.FuturesViewConfig
import com.caltezo.biz.util.UserExchangeRate
import com.caltezo.core.ktx.formatTruncated
import com.caltezo.core.ktx.formatUp
import com.caltezo.core.ktx.showToastRes
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.util.Formats
import com.caltezo.core.widget.dialog.DialogBuilder
import com.caltezo.okex.R
import com.caltezo.okex.ui.futures.view.TradingConfirmDialog
import com.caltezo.rxutils.RxBus
import java.math.BigDecimal

abstract class BaseStrategyView : FrameLayout, StrategyView {

    private var contract: Contract? = null
    private var listener: StrategyListener? = null
    /**
     * Subclass access to the private contract field; setContract writes the field directly and
     * skips this setter.
     */
    protected var mContract: Contract?
        get() = contract
        set(contract) {
            this.contract = contract
        }
    /**
     * Backs the same field that bindListener sets, so either path replaces the one listener.
     */
    protected var mListener: StrategyListener?
        get() = listener
        set(listener) {
            this.listener = listener
        }

    //最新价
    protected var mLastPrice = 0.0
    //张数的单位，1-张,0-法币
    protected var mUnit: Int = 0
    /**
     * Only stored here; subclasses read these quotes.
     */
    protected var mBidPrice = 0.0
    protected var mAskPrice = 0.0

    protected var mCoinItem: FuturesCoinItem? = null
    /**订单确认dialog*/
    private var dialog: TradingConfirmDialog? = null

    /**
     * Upper bound on typed amounts that validateAmount enforces.
     */
    protected val MAX_AMOUNT = 1000000

    constructor(context: Context): this(context, null) {
    }

    constructor(context: Context, set: AttributeSet?): this(context, set, 0) {
    }

    /**
     * Every constructor ends here. The layout is inflated while the base constructor runs, so a
     * subclass's own property initializers have not run yet when getLayoutId and inflateLayout are
     * called.
     */
    constructor(context: Context, set: AttributeSet?, defStyle: Int): super(context, set, defStyle) {
        inflateLayout()
    }

    open fun inflateLayout() {
        LayoutInflater.from(context).inflate(getLayoutId(), this)
    }

    abstract fun getLayoutId(): Int

    override fun setContract(contract: Contract) {
        val coinItem = FuturesCoinManager.getCoinByContractId(contract.id)
        // Returns early when both the coin currency and symbol and the contract id are unchanged,
        // so repeated calls do not reset the format or unit.
        if (this.mCoinItem?.nativeCurrency == coinItem?.nativeCurrency
                && this.mCoinItem?.contractSymbol == coinItem?.contractSymbol
                && (this.contract != null && this.contract!!.id == contract.id)) {
            return
        }
        this.mCoinItem = coinItem
        this.contract = contract
        // The unit size must be set before any conversion. Until then toContracts and toAmount
        // return 0.
        unitAmount = this.mCoinItem!!.unitAmount
        setPriceFormat(this.mCoinItem!!.nativeCurrency, this.mCoinItem!!.maxPriceDigit)
        mUnit = this.mCoinItem!!.contractSymbol
        setAmountUnit(mUnit)
    }

    abstract fun setPriceFormat(currency: String, digit: Int)

    protected fun hideKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        // Other subscribers to this event clear their own input focus.
        RxBus.post("event_futures_clear_focus")
    }

    override fun setLastPrice(price: Double) {
        this.mLastPrice = price
    }

    override fun bindListener(listener: StrategyListener) {
        this.listener = listener
    }

    /**
     * Types 1 to 4 select the open long, open short, close long or close short title. Any other
     * type shows the dialog with no title set. Each call creates a new dialog and drops the
     * reference to the previous one.
     */
    override fun showOrderDialog(type: Int) {
        dialog = TradingConfirmDialog(context)
        when (type) {
            1 -> {
                dialog?.setTitle(R.string.futures_open_long)
            }
            2 -> {
                dialog?.setTitle(R.string.futures_open_short)
            }
            3 -> {
                dialog?.setTitle(R.string.futures_close_long)
            }
            4 -> {
                dialog?.setTitle(R.string.futures_close_short)
            }
        }

        dialog?.setValues(getValues())
        dialog?.setLabels(getLabels())
        dialog?.setOnConfirmListener(object : TradingConfirmDialog.OnConfirmListener {
            override fun onConfirm() {
                listener?.onRefresh()
                // Uses sendOrder's default price of -1.0. The invalid-price path passes an
                // explicit price instead.
                sendOrder(type)
            }
        })
        dialog?.show2()
    }

    abstract fun getValues(): ArrayList<String>
    abstract fun getLabels(): ArrayList<String>

    override fun getView(): View {
        return this
    }

    override fun onDetachedFromWindow() {
        // Dismissing can throw once the window is gone. The exception is only printed so super
        // still runs.
        try {
            dialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDetachedFromWindow()
    }

    override fun setBidAndAskPrice(bid: Double, ask: Double) {
        this.mBidPrice = bid
        this.mAskPrice = ask
    }

    protected fun formatAmount(amount: Double): String {
        // In contract mode the value is truncated toward zero, so 3.9 becomes "3". Otherwise it is
        // converted with price 0.0, so toAmount falls back to the last price.
        return if (mUnit == 1) {
            "" + BigDecimal(amount).toInt()
        } else {
            formatUp(FuturesViewConfig.getInstance().getSizeDigit(contract!!.symbol), toAmount(amount, 0.0))
        }
    }

    private var unitAmount = 0.0
    /**
     * Example: price 70000 at a rate of 7 gives usdPrice 10000. With unitAmount 100 and amount
     * 0.5, contracts = 10000 / 100 * 0.5 = 50. The result is 0 when unitAmount, the resolved price
     * or the amount is zero.
     */
    protected fun toContracts(amount: Double, price: Double): Int {
        if (unitAmount == 0.0) {
            return 0
        }
        //法币转USD
        var usdPrice = price/ UserExchangeRate.getUsdCnyRate()
        if (usdPrice == 0.0) {
            usdPrice = mLastPrice
        }
        if (usdPrice == 0.0 || amount == 0.0) {
            return 0
        }
        var contracts = usdPrice / unitAmount * amount
        // Any nonzero result below one, such as 0.3, is raised to one contract.
        contracts = if (contracts < 1) 1.0 else contracts

        return BigDecimal(contracts).toInt()
    }

    /**
     * Inverse of toContracts. With unitAmount 100, usdPrice 10000 and 50 contracts, it returns 100
     * / 10000 * 50 = 0.5. A price of 0.0 makes it use mLastPrice.
     */
    fun toAmount(contract: Double, price: Double): Double {
        if (unitAmount == 0.0) {
            return 0.0
        }
        var usdPrice = price/UserExchangeRate.getUsdCnyRate()
        if (usdPrice == 0.0) {
            usdPrice = mLastPrice
        }
        if (usdPrice == 0.0 || contract == 0.0) {
            return 0.0
        }

        return unitAmount / usdPrice * contract
    }

    protected fun fillRequest(req: BaseFuturesTradeReq, orderType: Int) {
        // Leaves req untouched when no contract has been set, so callers get an unfilled request.
        if (mCoinItem == null || contract == null) {
            return
        }
        req.symbol = mCoinItem!!.symbol
        req.type = orderType
        req.contractId = contract!!.id
        req.nativeCurrency = mCoinItem!!.nativeCurrency
    }

    override fun showInvalidPriceDialog(type: Int, price: Double) {
        if (mCoinItem == null) {
            return
        }
        val priceStr = "" + mCoinItem!!.nativeCurrencyMark + formatTruncated(mCoinItem!!.maxPriceDigit, price)
        val builder = DialogBuilder(context)
        builder.setTitle(R.string.app_name)
        // Every type other than 1, 2 or 3 gets the close-short message and toast. The toast shows
        // together with the dialog.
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
                // Confirming resends the order with the price that was rejected. Cancelling asks
                // the listener to reset the form.
                sendOrder(type, price)
                return false
            }

            override fun onCancel2(dialog: DialogBuilder?): Boolean {
                listener?.onReset()
                return false
            }
        })
        builder.show2()
    }

    /**
     * 根据输入的数字解析合约数
     * unit=1的时候，输入的是合约数，返回输入数
     * unit=0的时候，输入的是法币，返回转换后的合约数
     */
    protected fun parseContracts(number: String, price: String): Int {
        // In contract mode the number must parse as a decimal, otherwise BigDecimal throws. In
        // fiat mode an unparseable price becomes 0.0, so the last price is used.
        return if (mUnit == 1) {
            BigDecimal(number).toInt()
        } else {
            toContracts(number.toDouble(), price.toDoubleOrNull() ?: 0.0)
        }
    }

    protected fun formatEquivalent(priceText: String, number: String): String {
        // In contract mode it returns the amount label, "≈", the symbol mark and the converted
        // amount. The amount stays 0 when the price is missing or not positive. In fiat mode it
        // returns the contract's upper-case symbol code, or an empty string without a contract.
        return if (mUnit == 1) {
            var result = 0.0
            val price = priceText.toDoubleOrNull() ?: 0.0
            if (price > 0) {
                result = toAmount(number.toDoubleOrNull() ?: 0.0, price)
            }
            StringBuilder(context.getString(R.string.futures_available_cont) + " ≈ ").append(FuturesViewConfig.getInstance().getSymbolMark()).append(Formats.formatFixedDigits(result, FuturesViewConfig.getInstance().getSizeDigit(FuturesViewConfig.getInstance().getSelectedSymbol()))).toString()
        } else {
            if (contract != null) {
                FuturesViewConfig.getInstance().getLowerSymbolCode(contract!!.id).uppercase()
            } else {
                ""
            }
        }
    }

    override fun setPrice(price: Double) {}

    protected fun validateAmount(amount: String): Boolean {
        try {
            // An empty string passes. Any text that does not parse lands in the catch and fails
            // without a toast.
            if (amount.isNotEmpty() && amount.toDouble() > MAX_AMOUNT) {
                val text = context.getString(R.string.futures_trade_msg_amount_too_large, Formats.formatNumberNoGrouping(MAX_AMOUNT.toDouble()))
                text?.showToastText()
                return false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        return true
    }
}
