/*
 * Holds the input form for a TWAP futures order. Each of six input views stores its latest
 * accepted text in a matching string field, and out-of-range values are clamped or only warned
 * about. Every accepted change calls notifyListener, which enables submit only when all six fields
 * are non-empty and positive. sendOrder builds a request from the stored strings and sends it
 * through an ApiService created by WsSessionManager, passing non-null responses to mListener.
 * inflateLayout binds the lateinit views, so it must run before any method that touches them.
 */
package com.caltezo.okex.ui.futures.trade.strategy

import android.content.Context
import com.caltezo.biz.bean.futures.BaseFuturesTradeRes
import com.caltezo.biz.bean.futures.TradeInitiativeRequest
import com.caltezo.biz.futures.settings.FuturesSettings
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.common.WsSessionManager
import com.caltezo.core.ktx.findView
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.okex.R
import com.caltezo.okex.ui.futures.trade.view.FuturesInputView
import java.util.Locale

class TwapFuturesStrategy(context: Context): BaseStrategyView(context) {

    /**
     * Raw accepted text from each input, kept as strings. Empty means not entered yet, and
     * notifyListener reads that as incomplete.
     */
    private var variance = ""
    private var ratio = ""
    private var totalAmount = ""
    private var perLimit = ""
    private var priceLimit = ""
    private var time = ""

    /**
     * The lateinit views are assigned in inflateLayout; setPriceFormat, setAmountUnit, reset and
     * setAmount read them and would throw if called first.
     */
    private lateinit var inputVariance: FuturesInputView // 价格方差
    private lateinit var inputRatio: FuturesInputView // 扫单上限比例
    private lateinit var inputTotalAmount: FuturesInputView // 总数量
    private lateinit var inputPerLimit: FuturesInputView // 单个数量上限
    private lateinit var inputPriceLimit: FuturesInputView // 价格限制
    private lateinit var inputTime: FuturesInputView // 间隔时间

    override fun inflateLayout() {
        super.inflateLayout()

        inputVariance = findView(R.id.input_variance)
        inputRatio = findView(R.id.input_ratio)
        inputTotalAmount = findView(R.id.input_total_amount)
        inputPerLimit = findView(R.id.input_per_limit)
        inputPriceLimit = findView(R.id.input_price_limit)
        inputTime = findView(R.id.input_time)

        // The range check runs only for non-empty text above zero, so "0" or an empty field is
        // stored unchecked. "1.5" becomes "1" and "0.3" becomes "0.5", each with a toast, and the
        // handler returns without storing the typed text.
        inputVariance.setOnTextChangedListener {
            if (it.isNotEmpty() && it.toDouble() > 0) {
                if (it.toDouble() > 1) {
                    inputVariance.setText("1")
                    (context.getString(R.string.futures_trade_edit_error_twap_price_variance_max, 1))?.showToastText()
                    return@setOnTextChangedListener
                } else if (it.toDouble() < 0.5) {
                    inputVariance.setText("0.5")
                    (context.getString(R.string.futures_trade_edit_error_twap_price_variance_min, "0.5"))?.showToastText()
                    return@setOnTextChangedListener
                }
            }
            variance = it
            notifyListener()
        }
        // Any non-empty value outside 1 to 100 is replaced by the nearest bound and not stored.
        // For example "0.5" becomes "1" and "150" becomes "100".
        inputRatio.setOnTextChangedListener {
            if (it.isNotEmpty()) {
                if (it.toDouble() < 1) {
                    inputRatio.setText("" + 1)
                    (context.getString(R.string.futures_trade_edit_error_twap_sweep_ratio_min, 1))?.showToastText()
                    return@setOnTextChangedListener
                } else if (it.toDouble() > 100) {
                    inputRatio.setText("" + 100)
                    (context.getString(R.string.futures_trade_edit_error_twap_sweep_ratio_max, 100))?.showToastText()
                    return@setOnTextChangedListener
                }
            }
            ratio = it
            notifyListener()
        }
        // When validateAmount rejects the text, the field is overwritten with MAX_AMOUNT and
        // nothing is stored.
        inputTotalAmount.setOnTextChangedListener {
            if (!validateAmount(it)) {
                inputTotalAmount.setText("" + MAX_AMOUNT)
                return@setOnTextChangedListener
            }
            totalAmount = it
            notifyListener()
        }
        // The 10 to 2000 bounds apply only when mUnit is 1. A value below 10 only shows a toast
        // and is still stored. A value above 2000 is replaced by "2000" and not stored.
        inputPerLimit.setOnTextChangedListener {
            if (mUnit == 1) {
                if (it.isNotEmpty()) {
                    // toBigDecimal().toInt() drops the fraction, so "9.9" counts as 9 and triggers
                    // the warning.
                    if (it.toBigDecimal().toInt() < 10) {
                        (context.getString(R.string.futures_trade_edit_error_twap_per_order_limit, 10, 2000))?.showToastText()
                    }
                    if (it.toBigDecimal().toInt() > 2000) {
                        (context.getString(R.string.futures_trade_edit_error_twap_per_order_limit, 10, 2000))?.showToastText()
                        inputPerLimit.setText("" + 2000)
                        return@setOnTextChangedListener
                    }
                }
            }
            perLimit = it
            notifyListener()
        }
        inputPriceLimit.setOnTextChangedListener {
            priceLimit = it
            notifyListener()
        }
        // Same pattern as the per-order limit, with bounds of 5 to 120: a low value warns and is
        // kept, while a high value is capped at "120" and not stored.
        inputTime.setOnTextChangedListener {
            if (it.isNotEmpty()) {
                if (it.toBigDecimal().toInt() < 5) {
                    (context.getString(R.string.futures_trade_edit_error_twap_time_interval, 5, 120))?.showToastText()
                }
                if (it.toBigDecimal().toInt() > 120) {
                    (context.getString(R.string.futures_trade_edit_error_twap_time_interval, 5, 120))?.showToastText()
                    inputTime.setText("" + 120)
                    return@setOnTextChangedListener
                }
            }
            time = it
            notifyListener()
        }

        // Variance and ratio allow 2 decimals. Time allows none, which buildRequest depends on
        // when it calls time.toInt().
        inputVariance.setInputFilter(2)
        inputRatio.setInputFilter(2)
        inputTime.setInputFilter(0)
    }

    override fun getLayoutId(): Int {
        return R.layout.view_twap_futures_stategy
    }

    /**
     * Used as the price-limit label and as its decimal-digit count.
     */
    override fun setPriceFormat(nativeCurrency: String, digit: Int) {
        inputPriceLimit.setLabel(nativeCurrency.uppercase(Locale.getDefault()))
        inputPriceLimit.setInputFilter(digit)
    }

    /**
     * Entries follow the order of getLabels: variance, ratio, total, per-order limit, price limit,
     * time. The price entry is added only when mCoinItem is non-null. The two amount entries are
     * added only when mUnit is 0 or 1.
     */
    override fun getValues(): ArrayList<String> {
        val values = arrayListOf<String>()
        values.add("${variance}%")
        values.add("${ratio}%")
        when (mUnit) {
            0 -> {
                values.add("${mCoinItem?.symbolMark}${totalAmount}")
                // Unlike the line above, this uses !!, so with mUnit 0 and a null mCoinItem it
                // throws.
                values.add("${mCoinItem!!.symbolMark}${perLimit}")
            }
            1 -> {
                values.add(totalAmount + context.getString(R.string.futures_available_cont))
                values.add(perLimit + context.getString(R.string.futures_available_cont))
            }
        }
        if (mCoinItem != null) {
            values.add("${mCoinItem!!.nativeCurrencyMark}${priceLimit}")
        }
        values.add("${time}S")
        return values
    }

    override fun getLabels(): ArrayList<String> {
        return arrayListOf(
                context.getString(R.string.futures_twap_price_variance),
                context.getString(R.string.futures_twap_sweep_ratio),
                context.getString(R.string.futures_iceberg_total_amount),
                context.getString(R.string.futures_twap_per_order_limit),
                context.getString(R.string.futures_iceberg_price_limit),
                context.getString(R.string.futures_twap_time_interval))
    }

    /**
     * isInputComplete is checked first, and && short-circuits, so isInputValid never parses an
     * empty string.
     */
    fun notifyListener() {
        if (isInputComplete() && isInputValid()) mListener?.onSubmitEnabledChanged(true)
        else mListener?.onSubmitEnabledChanged(false)
    }

    private fun isInputComplete(): Boolean {
        return variance.isNotEmpty() &&
                ratio.isNotEmpty() &&
                totalAmount.isNotEmpty() &&
                perLimit.isNotEmpty() &&
                priceLimit.isNotEmpty() &&
                time.isNotEmpty()
    }

    /**
     * Requires every field to parse as a number above zero. This is how a stored "0" variance, or
     * a below-minimum value that was kept, can still disable submit only when it is zero.
     */
    private fun isInputValid(): Boolean {
        return variance.toDouble() > 0 &&
                ratio.toDouble() > 0 &&
                totalAmount.toDouble() > 0 &&
                perLimit.toDouble() > 0 &&
                priceLimit.toDouble() > 0 &&
                time.toDouble() > 0
    }

    /**
     * Unit 0 labels both amount inputs with the coin's symbol and its size digits, but only when
     * mCoinItem is set. Unit 1 labels them as contracts and allows whole numbers only.
     */
    override fun setAmountUnit(unit: Int) {
        when (unit) {
            0 -> {
                if (mCoinItem != null) {
                    inputTotalAmount.setLabel(mCoinItem!!.symbolDesc.uppercase(Locale.getDefault()))
                    inputTotalAmount.setInputFilter(mCoinItem!!.maxSizeDigit)
                    inputPerLimit.setLabel(mCoinItem!!.symbolDesc.uppercase(Locale.getDefault()))
                    inputPerLimit.setInputFilter(mCoinItem!!.maxSizeDigit)
                }
            }
            1 -> {
                inputTotalAmount.setLabel(context.getString(R.string.futures_available_cont))
                inputPerLimit.setLabel(context.getString(R.string.futures_available_cont))
                inputTotalAmount.setInputFilter(0)
                inputPerLimit.setInputFilter(0)
            }
        }
    }

    /**
     * The request is built from the stored fields. A non-null response goes to mListener together
     * with the order type, and a failure is only printed.
     */
    override fun sendOrder(type: Int, price: Double) {
        val req = buildRequest(type)
        WsSessionManager.createService(ApiService::class.java).sendFuturesTradeTwap(req).subscribe(object : HttpCallback<BaseResp<BaseFuturesTradeRes>>(this) {
            override fun onResponse(resp: BaseResp<BaseFuturesTradeRes>?): Boolean {
                if (resp != null) {
                    mListener?.onOrderResult(type, resp)
                }
                return false
            }

            override fun onFail(ex: HttpException): Boolean {
                ex.printStackTrace()
                return false
            }
        })
    }

    /**
     * Percent inputs become fractions: a variance of "0.8" gives 0.008 and a ratio of "50" gives
     * 0.5.
     */
    private fun buildRequest(type: Int): TradeInitiativeRequest.TradeInitiativeReq {
        val req = TradeInitiativeRequest.TradeInitiativeReq()
        req.pricevarianceRadio = variance.toDouble() / 100
        req.sweepratioRadio = ratio.toDouble() / 100
        req.initiativePrice = priceLimit.toDouble()
        req.initiativeTime = time.toInt()
        // The branch is chosen by the amount type saved in FuturesSettings, not by mUnit. Type 0
        // converts coin amounts through toContracts. Any other type parses the text directly as
        // integer contracts, so a fractional value there would throw.
        if (FuturesSettings.getAmountType(context) == 0) {
            req.tradeValueIni = toContracts(totalAmount.toDouble(), 0.0)
            req.singleMax = toContracts(perLimit.toDouble(), 0.0)
        } else {
            req.tradeValueIni = totalAmount.toInt()
            req.singleMax = perLimit.toInt()
        }
        // fillRequest completes the request with the order type after the TWAP-specific fields are
        // set.
        fillRequest(req, type)
        return req
    }

    /**
     * Clears every input view. The stored strings change only if each view's text listener fires
     * on the empty text.
     */
    override fun reset() {
        inputVariance.setText("")
        inputRatio.setText("")
        inputTotalAmount.setText("")
        inputPerLimit.setText("")
        inputPriceLimit.setText("")
        inputTime.setText("")
    }

    /**
     * Writes the formatted amount straight into the total input, then rechecks the submit state.
     */
    override fun setAmount(amount: Double) {
        inputTotalAmount.setText(formatAmount(amount))
        notifyListener()
    }
}
