/*
 * Shows the input panel for an iceberg spot order, with price variance, total amount, average
 * amount and price limit, and checks and prices the order as the user types. A text change in any
 * of the four inputs goes through refreshPanel. refreshPanel refreshes the can-use and can-buy
 * lines from the balance and the unit price given by setDynamicValue, then recomputes the order
 * value and tells changeListener whether all four inputs hold positive values. When an input loses
 * focus, validate runs on that input alone, while isLoading runs every check.
 * setBalanceCheckCallback shows a summary dialog whose confirm button hands the checkbox state to
 * the caller, and fetchData sends the order with the given password. Until mCoinPair is set, which
 * setCoinPairItem does, pricing, labels and sending are skipped.
 */
package com.caltezo.okex.ui.spot.buysell.strategy

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.caltezo.biz.bean.common.CoinPairsBean
import com.caltezo.biz.bean.spot.BalanceBean
import com.caltezo.biz.bean.spot.order.IcebergOrderBean
import com.caltezo.biz.net.SpotApiService
import com.caltezo.core.ktx.findView
import com.caltezo.core.ktx.formatRoundDown
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.util.AppCoinUtil
import com.caltezo.core.widget.dialog.OkexDialog
import com.caltezo.okex.R
import com.caltezo.okex.coin.getAmountDigit
import com.caltezo.okex.coin.getPriceDigit
import com.caltezo.okex.coin.getQuotePrecision
import com.caltezo.okex.ui.futures.trade.view.SpotInputView
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper

class IcebergOrderView(context: Context) : AbstractStrategyView(context) {

    override fun getViewId(): Int {
        return R.layout.iceberg_order_view;
    }

    private lateinit var priceVarianceInput: SpotInputView;
    private lateinit var totalAmountInput: SpotInputView;
    private lateinit var averageAmountInput: SpotInputView;
    private lateinit var priceLimitInput: SpotInputView;

    /**
     * Quote available divided by the unit price, shown as the can-buy line when mType is 1.
     */
    private var buyAmount = 0.0;
    /**
     * Base available times the unit price, shown as the can-buy line when mType is 2.
     */
    private var sellTotal = 0.0;
    private var lastPrice: Double = 0.0;

    private var confirmDialog: OkexDialog? = null;

    /**
     * Keys that choose which checks validate runs; INPUT_ALL runs all of them plus the final
     * all-positive test.
     */
    val INPUT_ALL = "input_all";
    val INPUT_PRICE_VARIANCE = "input_price_variance";
    val INPUT_TOTAL_AMOUNT = "input_total_amount";
    val INPUT_AVERAGE_AMOUNT = "input_average_amount";
    val INPUT_PRICE_LIMIT = "input_price_limit";

    /**
     * Upper bound, in percent, on the price variance; a larger value is reset to this bound as it
     * is typed.
     */
    val MAX_PRICE_VARIANCE = 1;
    /**
     * Decimal places allowed in the variance input and shown in the confirm dialog.
     */
    val MAX_VARIANCE_PRICE_DECIMAL = 2;

    // formatted total of the order in the quote coin
    private var dynamicValue: String = "0";
    /**
     * Unit price text from setDynamicValue; a null, empty or zero value makes buyAmount and
     * sellTotal 0.
     */
    private var price: String? = "";

    override fun initView() {
        super.initView();
        priceVarianceInput = findView(R.id.input_price_variance);
        totalAmountInput = findView(R.id.input_total_amount);
        averageAmountInput = findView(R.id.input_average_amount);
        priceLimitInput = findView(R.id.input_price_limit);

        // Typing 1.5 exceeds the bound, so validate shows the too-big toast and the text is reset
        // to "1" before the panel refreshes.
        priceVarianceInput.setOnTextChangedListener {
            if (priceVarianceInput.hasPositiveValue() && priceVarianceInput.getDouble() > MAX_PRICE_VARIANCE) {
                validate(INPUT_PRICE_VARIANCE);
                priceVarianceInput.setText(MAX_PRICE_VARIANCE.toString());
            }
            refreshPanel();
        };
        // Each input validates only itself on focus loss, so the message concerns the field just
        // left.
        priceVarianceInput.setOnFocusChangeListener { hasFocus ->
            if (!hasFocus) {
                validate(INPUT_PRICE_VARIANCE);
            }
        };
        totalAmountInput.setOnTextChangedListener {
            refreshPanel();
        };
        totalAmountInput.setOnFocusChangeListener { hasFocus ->
            if (!hasFocus) {
                validate(INPUT_TOTAL_AMOUNT);
            }
        };
        averageAmountInput.setOnTextChangedListener {
            refreshPanel();
        };
        averageAmountInput.setOnFocusChangeListener { hasFocus ->
            if (!hasFocus) {
                validate(INPUT_AVERAGE_AMOUNT);
            }
        };
        priceLimitInput.setOnTextChangedListener {
            refreshPanel();
        };
        priceLimitInput.setOnFocusChangeListener { hasFocus ->
            if (!hasFocus) {
                validate(INPUT_PRICE_LIMIT);
            }
        };
    }

    /**
     * Returns true only when every check in validate passes; otherwise the first failing message
     * is shown.
     */
    override fun isLoading(): Boolean {
        return validate(INPUT_ALL);
    }

    /**
     * Runs the checks in a fixed order and returns false at the first failure after showing its
     * message, so each call shows at most one toast (the slice-count toast comes 20 ms later).
     */
    fun validate(inputType: String): Boolean {
        if (inputType == INPUT_ALL || inputType == INPUT_PRICE_VARIANCE) {
            if (priceVarianceInput.isZeroValue()) {
                showToastRes(R.string.spot_price_variance_cannot_be_0);
                return false;
            }
            if (priceVarianceInput.hasPositiveValue()) {
                if (priceVarianceInput.getDouble() > MAX_PRICE_VARIANCE) {
                    val text = context.getString(R.string.spot_price_variance_cannot_bigger_1_percent, MAX_PRICE_VARIANCE)
                    showToast(text);
                    return false;
                }
            }
        }
        if (inputType == INPUT_ALL || inputType == INPUT_TOTAL_AMOUNT) {
            if (totalAmountInput.isZeroValue()) {
                showToastRes(R.string.spot_total_amount_cannot_be_0);
                return false;
            }
        }
        if (inputType == INPUT_ALL || inputType == INPUT_AVERAGE_AMOUNT) {
            if (averageAmountInput.isZeroValue()) {
                showToastRes(R.string.spot_average_amount_cannot_be_0);
                return false;
            }
        }
        // Total and average are checked together when either one changes, because each limit
        // depends on both values.
        if (inputType == INPUT_ALL || inputType == INPUT_AVERAGE_AMOUNT || inputType == INPUT_TOTAL_AMOUNT) {
            if (totalAmountInput.hasPositiveValue()) {
                // Limits the order to 1000 slices. With average 0.01 and total 20, 0.01 × 1000 =
                // 10 < 20, so the check fails; with total 5 it passes.
                val maxSliceNum = 1000;
                if (averageAmountInput.getDouble() * maxSliceNum < totalAmountInput.getDouble()) {
                    // The toast runs 20 ms later, so the focus test reads the state at that time
                    // rather than during this callback. It is skipped for a total-amount check
                    // while averageAmountInput.hasContentFocus() is true.
                    postDelayed({
                        if (inputType != INPUT_TOTAL_AMOUNT || !averageAmountInput.hasContentFocus()) {
                            showToastRes(R.string.spot_average_cannot_small_than_total)
                        }
                    }, 20);
                    return false;
                }
            }
            // One slice cannot exceed the whole order: total 5 with average 6 fails.
            if (totalAmountInput.hasPositiveValue()) {
                if (averageAmountInput.hasPositiveValue() && averageAmountInput.getDouble() > totalAmountInput.getDouble()) {
                    showToastRes(R.string.spot_average_cannot_bigger_total);
                    return false;
                }
            }
        }
        if (inputType == INPUT_ALL || inputType == INPUT_PRICE_LIMIT) {
            if (priceLimitInput.isZeroValue()) {
                showToastRes(R.string.spot_price_limit_cannot_be_0);
                return false;
            }
        }
        // Only the full check requires all four inputs to be positive; a single-field check passes
        // anything not rejected above.
        if (inputType == INPUT_ALL) {
            if (priceVarianceInput.hasPositiveValue() && totalAmountInput.hasPositiveValue() && averageAmountInput.hasPositiveValue() && priceLimitInput.hasPositiveValue()) {
                return true;
            } else {
                showToastRes(R.string.spot_cannot_place_order);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Runs the same all-four-positive test as the end of validate, but shows no message; the
     * result goes to changeListener.
     */
    private fun updateRechargeVisibility(): Boolean {
        return priceVarianceInput.hasPositiveValue() && totalAmountInput.hasPositiveValue() && averageAmountInput.hasPositiveValue() && priceLimitInput.hasPositiveValue();
    }

    /**
     * Sends the order only when a pair is set. The variance is sent as a fraction, so a typed 0.5
     * becomes 0.005 after dividing by 100 at scale 18.
     */
    override fun fetchData(pwd: String, callback: (BaseResp<String>?) -> Unit) {
        if (mCoinPair != null) {
            try {
                val request = IcebergOrderBean.Req(
                        mType,
                        totalAmountInput.getDouble(),
                        averageAmountInput.getDouble(),
                        priceLimitInput.getDouble(),
                        mSystemType,
                        pwd,
                        mCoinPair!!.symbol,
                        AppCoinUtil.divide(priceVarianceInput.getDouble(), 100.0, 18));
                ServiceManager.getService(SpotApiService::class.java).sendIcebergOrder(request)
                        .subscribe(object : BaseHttpCallback<BaseResp<String>>(this@IcebergOrderView) {
                            // A failed request reaches the caller as a null response.
                            override fun onException(e: Throwable?): Boolean {
                                callback(null);
                                return true;
                            }

                            // A response with code 0 clears the total amount through reload before
                            // the caller sees it; every response, successful or not, is passed on.
                            override fun onResponse(resp: BaseResp<String>?): Boolean {
                                if (resp != null && resp.code == 0) {
                                    reload();
                                }
                                callback(resp);
                                return true;
                            }
                        });
            } catch (e: Exception) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Amount this order would take from the balance: the computed quote value when mType is 1, the
     * typed total when mType is 2, and 0.0 for any other type or a parse failure.
     */
    fun getUseAvail(): Double {
        try {
            when (mType) {
                1 -> return dynamicValue.toDouble()
                2 -> return totalAmountInput.getDouble()
            }
        } catch (e: Exception) {
            e.printStackTrace();
        }
        return 0.0;
    }

    /**
     * Shows the order value only when total and price limit are both positive; otherwise the value
     * is hidden and changeListener receives false.
     */
    private fun updateDynamicText() {
        if (mCoinPair != null) {
            if (totalAmountInput.hasPositiveValue() && priceLimitInput.hasPositiveValue()) {
                showDynamic(true, true);

                val coinKey = mCoinPair!!.symbol.split("_")[1];
                val quotePrecision = getQuotePrecision(mCoinPair);
                // The value is total × price limit, rounded down to quote precision, so 2 × 30000
                // gives 60000 in the quote coin.
                dynamicValue = formatRoundDown(quotePrecision, totalAmountInput.getDouble() * priceLimitInput.getDouble())
                setDynamic("$dynamicValue ${coinKey.uppercase()}");
                // When mSystemType is "2", the borrow line is shown too, in the base coin when
                // mType is 2 and in the quote coin otherwise.
                if (mSystemType == "2") {
                    val coinKey2 = if (mType == 2) mCoinPair!!.symbol.split("_")[0] else mCoinPair!!.symbol.split("_")[1]
                    setNeedBorrow("${getNeedBorrow()} ${coinKey2.uppercase()}")
                }
                changeListener?.onVisibilityChanged(this.isShown, updateRechargeVisibility());
            } else {
                changeListener?.onVisibilityChanged(this.isShown, false);
                showDynamic(false, true);
            }
        } else {
            changeListener?.onVisibilityChanged(this.isShown, false);
            showDynamic(false, true);
        }
    }

    /**
     * Returns the computed quote value when mType is 1 and the raw total text for any other type.
     */
    override fun getDynamic(): String {
        return if (mType == 1) dynamicValue else totalAmountInput.getContent();
    }

    /**
     * Rounds down to the pair's amount digits when mType is 2 and to quote precision otherwise,
     * matching the coin each side is shown in.
     */
    override fun formatBorrow(value: Double): String {
        if (mType == 2) {
            return formatRoundDown(getAmountDigit(mCoinPair), value)
        } else {
            val quotePrecision = getQuotePrecision(mCoinPair);
            return formatRoundDown(quotePrecision, value)
        }
    }

    override fun setSelectedVolume(num: Double) {
    }

    override fun getView(): View {
        return this;
    }

    override fun showCanContainer() {
        super.showCanContainer();
        refreshPanel();
    }

    /**
     * Clears the total amount when the base class leaves mBalance null, then recomputes the
     * balance lines.
     */
    override fun setBalance(balance: BalanceBean.Resp) {
        super.setBalance(balance);
        if (mBalance == null) {
            totalAmountInput.setText("");
        }
        updateCanUseAndCanBuy();
    }

    /**
     * For mType 1 the balance is in the quote coin, so available 100 at price 25 shows can-buy 4
     * in the base coin. For mType 2 it is in the base coin, so available 3 at price 25 shows 75 in
     * the quote coin. Any other mType changes nothing.
     */
    private fun updateCanUseAndCanBuy() {
        if (mCoinPair != null) {
            val coinPairs = mCoinPair!!.symbol.split("_");
            when (mType) {
                1 -> {
                    val quotePrecision = getQuotePrecision(mCoinPair);
                    setCanUse(formatRoundDown(quotePrecision, available) + ' ' + coinPairs[1].uppercase())
                    buyAmount = if (available > 0 && !price.isNullOrEmpty() && price!!.toDouble() != 0.0) {
                        available / price!!.toDouble()
                    } else 0.0;
                    val amountDigit = getAmountDigit(mCoinPair);
                    setCanBuy(formatRoundDown(amountDigit, buyAmount) + ' ' + coinPairs[0].uppercase())
                }
                2 -> {
                    val amountDigit = getAmountDigit(mCoinPair);
                    setCanUse(formatRoundDown(amountDigit, available) + ' ' + coinPairs[0].uppercase())
                    sellTotal = if (available > 0 && !price.isNullOrEmpty() && price!!.toDouble() != 0.0) {
                        available * price!!.toDouble()
                    } else 0.0;
                    val quotePrecision = getQuotePrecision(mCoinPair);
                    setCanBuy(formatRoundDown(quotePrecision, sellTotal) + ' ' + coinPairs[1].uppercase())
                }
            }
        }
    }

    /**
     * The balance lines update only when both price limit and total have text, but the order value
     * is recomputed on every call.
     */
    private fun refreshPanel() {
        val priceLimit = priceLimitInput.getContent();
        val totalAmount = totalAmountInput.getContent();
        if (priceLimit.isNotEmpty() && totalAmount.isNotEmpty()) {
            updateCanUseAndCanBuy();
        } else {
            changeListener?.onVisibilityChanged(parent is FrameLayout, false);
        }
        updateDynamicText();
    }

    override fun setSelectedPrice(price: Double) {
    }

    /**
     * Stores the unit price text used by updateCanUseAndCanBuy; a null price leaves lastPrice
     * unchanged.
     */
    override fun setDynamicValue(value: String?, price: Double?) {
        this.price = value;
        if (price != null) {
            lastPrice = price;
        }
        refreshPanel();
    }

    override fun setAmount(amount: Double, force: Boolean) {
    }

    /**
     * Clears only the total amount after a successful order; the other three inputs keep their
     * values.
     */
    override fun reload() {
        totalAmountInput.setText("");
    }

    /**
     * Choosing the pair already shown returns early and keeps the inputs. A new pair clears all
     * four inputs, then labels total and average with the base coin (the part before '_') and the
     * price limit with the quote coin (the part after).
     */
    override fun setCoinPairItem(item: CoinPairsBean.CoinPairsItem) {
        if (mCoinPair != null && mCoinPair!!.symbol == item.symbol) return;
        mCoinPair = item;
        priceVarianceInput.setText("");
        totalAmountInput.setText("");
        averageAmountInput.setText("");
        priceLimitInput.setText("");
        val coinPairs = item.symbol.split('_');
        totalAmountInput.setLabel(coinPairs[0].uppercase())
        averageAmountInput.setLabel(coinPairs[0].uppercase())
        priceLimitInput.setLabel(coinPairs[1].uppercase())

        // The variance allows two decimals; the amounts use the pair's amount digits and the price
        // limit uses its price digits.
        priceVarianceInput.setInputFilter(MAX_VARIANCE_PRICE_DECIMAL);
        totalAmountInput.setInputFilter(getAmountDigit(mCoinPair))
        averageAmountInput.setInputFilter(getAmountDigit(mCoinPair))
        priceLimitInput.setInputFilter(getPriceDigit(mCoinPair));
    }

    /**
     * Shows a summary of the four inputs, rounded down to the pair's size and price digits.
     * Confirming dismisses the dialog and passes the checkbox state to callback. An mType other
     * than 1 or 2 shows no dialog.
     */
    override fun setBalanceCheckCallback(callback: (Boolean) -> Unit) {
        val view = LayoutInflater.from(context).inflate(R.layout.item_iceberg_strategy_dialog_normal, null);
        val priceVarianceText: TextView = view.findView(R.id.tv_variance_price);
        val totalAmountText: TextView = view.findView(R.id.tv_total_amount);
        val averageAmountText: TextView = view.findView(R.id.tv_average_amount);
        val priceLimitText: TextView = view.findView(R.id.tv_price_limit);
        val checkImageView: ImageView = view.findView(R.id.iv_check);
        val cancelText = context.getResources().getString(R.string.cancel);
        val confirmText = context.getResources().getString(R.string.confirm);

        mCoinPair?.apply {
            val baseCoin = symbol.split('_')[0].uppercase();
            val quoteCoin = symbol.split('_')[1].uppercase();
            priceVarianceText.setText(formatRoundDown(MAX_VARIANCE_PRICE_DECIMAL, priceVarianceInput.getDouble()) + "%");
            totalAmountText.setText(formatRoundDown(this.maxSizeDigit, totalAmountInput.getDouble()) + " " + baseCoin);
            averageAmountText.setText(formatRoundDown(this.maxSizeDigit, averageAmountInput.getDouble()) + " " + baseCoin);
            priceLimitText.setText(formatRoundDown(this.maxPriceDigit, priceLimitInput.getDouble()) + " " + quoteCoin);
        }
        // Tapping the check image flips its selected state, which is read when confirm is pressed.
        checkImageView.setOnClickListener(CheckToggleListener(checkImageView));
        when (mType) {
            1 -> confirmDialog = OkexDialog(context).showCustomDialog(context.resources.getString(R.string.iceberg_order_buy)
                    , view, cancelText, null, confirmText
                    , View.OnClickListener {
                confirmDialog?.dismiss();
                callback(checkImageView.isSelected);
            });
            2 -> confirmDialog = OkexDialog(context).showCustomDialog(context.resources.getString(R.string.iceberg_order_sell)
                    , view, cancelText, null, confirmText
                    , View.OnClickListener {
                confirmDialog?.dismiss();
                callback(checkImageView.isSelected);
            });
        }
    }

    override fun resetState() {
        refreshPanel();
    }

    /**
     * Calls SubHelper.unsubscribe for this view and closes any open confirm dialog; exceptions are
     * only printed.
     */
    override fun refresh() {
        try {
            SubHelper.unsubscribe(this);
            confirmDialog?.dismiss();
        } catch (e: Exception) {
            e.printStackTrace();
        }
    }
}
