/*
 * Works out the close price at which an inverse futures position reaches a target profit. The
 * target is either a profit in coin for a given position size, or a return rate at a chosen
 * leverage. Each input's text watcher parses its field into a shared numeric field, converting CNY
 * prices to USD, and then calls isReady, which only toggles the OK button. calculate reads those
 * fields along with openType, calculateMethod, leverage and contractValue, applies the
 * inverse-contract formula, and converts the result back to CNY when that price unit is set.
 * Leverage choices come from FuturesFeeCache through initData, and a picked leverage returns
 * through onActivityResult, which recalculates.
 */
package com.caltezo.okex.ui.futures.menu.calculator

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.caltezo.biz.futures.calculator.FuturesFeeCache
import com.caltezo.biz.futures.settings.FuturesSettings
import com.caltezo.biz.futures.settings.FuturesViewConfig
import com.caltezo.biz.util.UserExchangeRate
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.formatTruncated
import com.caltezo.core.widget.o.OEdit
import com.caltezo.core.widget.o.OTab
import com.caltezo.core.widget.o.OTabItem
import com.caltezo.core.widget.o.OTabRelativeLayout
import com.caltezo.okex.R
import com.caltezo.okex.ui.futures.menu.FuturesLeverRateSelectActivity

@Suppress("DEPRECATION")
class CalculatorClosePriceFragment : CalculatorBaseFragment() {

    private val mBtnOk by bindView<Button>(R.id.btn_ok)
    private val mEdAmount by bindView<OEdit>(R.id.amount)
    private val mEdOpenPrice by bindView<OEdit>(R.id.open_price)
    private val mTvProfit by bindView<OTabItem>(R.id.tv_profit)
    private val mEdExpectProfit by bindView<OEdit>(R.id.expect_profit)
    private val amountSuffix by bindView<TextView>(R.id.amount_suffix)
    private val mLlResult by bindView<LinearLayout>(R.id.ll_result)
    private val mTvProfitRate by bindView<OTabItem>(R.id.tv_profit_rate)
    private val mTvLeverage by bindView<TextView>(R.id.tv_leverage_value)
    private val mRlAmount by bindView<RelativeLayout>(R.id.rl_amount)
    private val mEdExpectNetProfit by bindView<OEdit>(R.id.expect_net_profit)
    private val mTvClosePrice by bindView<TextView>(R.id.close_price_value)
    private val openPriceSuffix by bindView<TextView>(R.id.open_price_suffix)
    private val mTvOpenTypeLong by bindView<OTabItem>(R.id.tv_open_type_long)
    private val expectProfitUnit by bindView<TextView>(R.id.expect_profit_unit)
    private val closePriceSuffix by bindView<TextView>(R.id.close_price_suffix)
    private val mTvOpenTypeShort by bindView<OTabItem>(R.id.tv_open_type_short)
    private val mRlExpectProfit by bindView<RelativeLayout>(R.id.rl_expect_profit)
    private val mRlOpenType by bindView<OTabRelativeLayout>(R.id.rl_open_type)
    private val mRlExpectNetProfit by bindView<RelativeLayout>(R.id.rl_expect_net_profit)
    private val mRlCalculateMethod by bindView<OTabRelativeLayout>(R.id.rl_calculate_method)
    private val mLine by bindView<View>(R.id.line)

    /**
     * Set from the calculate-method tab index; isReady treats any value other than 0 or 1 as never
     * ready.
     */
    private var calculateMethod = 0//计算方式:0由预期收益计算,1由预期收益率计算
    private var openType = 0//开仓方式 0 多仓 1 空仓
    /**
     * Filled once by initData; while it is empty, tapping the leverage view retries loading
     * instead of opening the selector.
     */
    private val leverRates = ArrayList<Int>()

    private var amount = 0.0 //持仓量
    private var openPrice = 0.0 //开仓均价
    private var expectProfit = 0.0 //预计收益
    /**
     * Stored as a fraction, because the watcher divides the typed percent by 100 (typing 20 stores
     * 0.2).
     */
    private var expectNetProfit = 0.0 //预计收益率
    /**
     * Only the return-rate method reads this value; it is replaced by the first fee entry or by
     * the selector's result.
     */
    private var leverage = 10

    /**
     * Replaced by the "symbol" argument in initViews, then used as the unit suffix for the amount
     * and the expected profit.
     */
    private var symbol = "BTC"

    override fun getLayoutId(): Int = R.layout.view_futures_calculator_close_price

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        // Reads the value that create stored under "symbol".
        symbol = arguments.getString("symbol")
        mTvProfitRate.isSelected = false
        mTvProfit.isSelected = true
        mTvOpenTypeLong.isSelected = true
        // Runs after the first layout pass, so mTvLeverage already has a measured width; it
        // removes itself first so the widths are applied only once.
        val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                mTvLeverage.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val profitLayoutParams = mTvProfit.layoutParams
                val openTypeLongLayoutParams = mTvOpenTypeLong.layoutParams
                val openTypeShortLayoutParams = mTvOpenTypeShort.layoutParams
                val profitRateLayoutParams = mTvProfitRate.layoutParams
                // Each tab item gets 9/20 of the leverage view's width, so a 400 px leverage view
                // gives 180 px items.
                val newWidth = (mTvLeverage.width * 9.0 / 20).toInt()
                openTypeLongLayoutParams.width = newWidth
                openTypeShortLayoutParams.width = newWidth
                profitLayoutParams.width = newWidth
                profitRateLayoutParams.width = newWidth
                mTvProfit.layoutParams = profitLayoutParams
                mTvOpenTypeLong.layoutParams = openTypeLongLayoutParams
                mTvOpenTypeShort.layoutParams = openTypeShortLayoutParams
                mTvProfitRate.layoutParams = profitRateLayoutParams
            }
        }
        mTvLeverage.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        mEdOpenPrice.addTextWatcher(openPriceWatcher)
        mEdAmount.addTextWatcher(amountWatcher)
        mEdExpectProfit.addTextWatcher(expectProfitWatcher)
        mEdExpectNetProfit.addTextWatcher(expectNetProfitWatcher)
        // Each calculate method shows only the fields it reads: method 0 uses amount and expected
        // profit, method 1 uses the expected rate. The result is then recalculated at once.
        mRlCalculateMethod.setOnSelectedIndexChangedListener(object : OTab.SelectedIndexListener {
            override fun onSelectedIndexChanged(index: Int) {
                calculateMethod = index
                if (calculateMethod == 0) {
                    //隐藏预计收益率
                    mRlExpectProfit.visibility = View.VISIBLE
                    mRlAmount.visibility = View.VISIBLE
                    mRlExpectNetProfit.visibility = View.GONE
                    mLine.visibility = View.VISIBLE
                } else {
                    //隐藏持仓量
                    mLine.visibility = View.GONE
                    mRlExpectProfit.visibility = View.GONE
                    mRlAmount.visibility = View.GONE
                    mRlExpectNetProfit.visibility = View.VISIBLE
                }
                calculate()
            }
        })
        // contractValue keeps its default of 100 unless the config gives a nonzero unit amount.
        if (FuturesViewConfig.getInstance().unitAmount != 0.0) {
            contractValue = FuturesViewConfig.getInstance().unitAmount
        }
        mRlOpenType.setOnSelectedIndexChangedListener(object : OTab.SelectedIndexListener {
            override fun onSelectedIndexChanged(index: Int) {
                openType = index
                calculate()
            }
        })
        // Amount type 0 means the amount is typed in coin, so the suffix shows the symbol; for
        // other types the layout's own suffix stays.
        if (FuturesSettings.getAmountType(activity) == 0) {
            amountSuffix.text = symbol
        }
        // Price type 1 selects CNY; any other value labels prices in USD.
        var currency = resources.getString(R.string.usd)
        if (FuturesSettings.getPriceType(activity) == 1) {
            currency = resources.getString(R.string.cny)
        }
        openPriceSuffix.text = currency
        closePriceSuffix.text = currency
        expectProfitUnit.text = symbol
        mBtnOk.setOnClickListener {
            calculate()
        }
        mTvLeverage.setOnClickListener {
            if (leverRates.size == 0) {
                initData()
            } else {
                val intent = Intent()
                // The selector gets the loaded rates and the current leverage; its choice comes
                // back under "selected_lever_rate" in onActivityResult.
                intent.putExtra("lever_rate_list", leverRates)
                intent.putExtra("selected_lever_rate", leverage)
                intent.putExtra("is_from_calculator", true)
                intent.setClass(activity, FuturesLeverRateSelectActivity::class.java)
                startActivityForResult(intent, 0)
            }
        }
    }

    override fun initData() {
        FuturesFeeCache.loadFees { data ->
            if (data != null && isAdded && leverRates.isEmpty()) {
                data.rateInfo.forEach {
                    leverRates.add(it.leverRate)
                }
                // Only the first rate entry sets the default leverage shown in the label.
                if (data.rateInfo.isNotEmpty() && data.rateInfo[0] != null) {
                    leverage = data.rateInfo[0].leverRate
                    mTvLeverage.text = activity?.resources?.getString(R.string.futures_calculator_leverage_format, leverage.toString(), "X")
                }
            }
        }
    }

    private val openPriceWatcher = object : CalculatorBaseFragment.SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable) {
            var value = 0.0
            try {
                // Empty or unparsable text becomes 0, and that keeps isReady() false.
                value = s.toString().toDouble()
            } catch (e: NumberFormatException) {
                // ignore it
            }
            openPrice = value
            // Prices are kept in USD inside the calculator; with a rate of 7, a typed 7000 CNY is
            // stored as 1000.
            if (FuturesSettings.getPriceType(activity) == 1) {
                //开仓均价以 usd 计算, 如选 cny 则换算为 usd
                openPrice = openPrice / UserExchangeRate.getUsdCnyRate()
            }
            isReady()
        }
    }

    private val expectProfitWatcher = object : CalculatorBaseFragment.SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable) {
            var value = 0.0
            try {
                value = s.toString().toDouble()
            } catch (e: NumberFormatException) {
                // ignore it
            }
            expectProfit = value
            isReady()
        }
    }

    private val expectNetProfitWatcher = object : CalculatorBaseFragment.SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable) {
            var value = 0.0
            try {
                // The field holds a percent, so typing -10 stores -0.1, which is a loss target.
                value = s.toString().toDouble() / 100
            } catch (e: NumberFormatException) {
                // ignore it
            }
            expectNetProfit = value
            isReady()
        }
    }

    private val amountWatcher = object : CalculatorBaseFragment.SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable) {
            // When the amount is counted in contracts, the field switches to plain-number input,
            // with no decimal point.
            if (FuturesSettings.getAmountType(activity) == 1) {
                //持仓量张
                mEdAmount.setInputType(InputType.TYPE_CLASS_NUMBER)
            }
            var value = 0.0
            try {
                value = s.toString().toDouble()
            } catch (e: NumberFormatException) {
                // ignore it
            }
            amount = value
            isReady()
        }
    }

    /**
     * Face value of one contract in the same price unit as openPrice; calculate stops early if it
     * is zero.
     */
    private var contractValue = 100.toDouble()//合约价值

    /**
     * Called on every keystroke, but it only enables or disables the OK button; the result is
     * refreshed only by calculate. Method 0 needs all three inputs positive. Method 1 needs a
     * positive open price and any nonzero rate, so negative rates pass.
     */
    override fun isReady(): Boolean {
            if (calculateMethod == 0) {
                if (openPrice > 0
                        && expectProfit > 0
                        && amount > 0) {
                    mBtnOk.isEnabled = true
                    return true
                }
            } else {
                if (calculateMethod == 1) {
                    if (openPrice > 0
                            && expectNetProfit != 0.0) {
                        mBtnOk.isEnabled = true
                        return true
                    }
                }
            }
            mBtnOk.isEnabled = false
            return false
        }

    override fun calculate() {
        // Incomplete inputs hide the previous result instead of leaving a stale value on screen.
        if (!isReady()) {
            mLlResult.visibility = View.GONE
            return
        }
        mLlResult.visibility = View.VISIBLE
        // These guards keep the divisions below from running with a zero denominator.
        if (openPrice == 0.0) {
            return
        }
        if (contractValue == 0.0) {
            return
        }
        // With a face value of 100 and an open price of 1000, one contract is worth 0.1 coin.
        val contract = (contractValue / openPrice)//一张合约等值的币数量
        val closeAmount: Double
        if (FuturesSettings.getAmountType(activity) == 1) {
            //持仓量张
            closeAmount = amount
        } else {
            if (contract == 0.0) {
                closeAmount = 0.0
            } else {
                // A coin amount is turned into contracts: 0.95 coin at 0.1 coin per contract gives
                // 9.5, which formatTruncated reduces to a whole number with zero digits. Any
                // result of 1 or less counts as one contract.
                var contracts = (amount / contract)
                if (contracts <= 1) {
                    contracts = 1.0
                } else {
                    contracts = formatTruncated(0, contracts).toDouble()
                }
                closeAmount = contracts
            }
        }
        // Long (index 0) maps to +1 and short (index 1) maps to -1, so one formula covers both
        // sides.
        var direction = 0
        when (openType) {
            0 -> direction = 1
            1 -> direction = -1
        }
        val signedSize: Double
        val inversePriceChange: Double
        if (calculateMethod == 0) {
            // Position size in USD: contracts times face value, signed by direction.
            signedSize = closeAmount * contractValue * direction
            inversePriceChange = expectProfit / signedSize
        } else {
            // The return rate is measured on margin, so 1/open − 1/close = rate / (open ×
            // leverage), and position size drops out. With open 1000, leverage 10 and rate 0.2:
            // 0.2 / 10000 = 0.00002, 1/close = 0.00098, close ≈ 1020.41.
            signedSize = openPrice * leverage * direction
            inversePriceChange = expectNetProfit / signedSize
        }
        // Inverse-contract relation: profit in coin equals USD size × (1/open − 1/close), so
        // 1/close = 1/open − inversePriceChange. With open 1000, 10 contracts of 100 and profit 0.1 coin:
        // signedSize 1000, inversePriceChange 0.0001, close = 1/(0.001 − 0.0001) ≈ 1111.11. A short
        // position flips the sign, giving about 909.09.
        var closePrice = (1 / (1 / openPrice - inversePriceChange))
        if (FuturesSettings.getPriceType(activity) == 1) {
            //CNY
            closePrice *= UserExchangeRate.getUsdCnyRate()
        }
        // If inversePriceChange exceeds 1/openPrice, the formula gives a negative price; for
        // example, open 1000 with a change of 0.002 gives −1000. Such results show 0.
        closePrice = if (closePrice < 0) 0.0 else closePrice
        // Digits come from the futures view config's priceDigit.
        mTvClosePrice.text = formatTruncated(FuturesViewConfig.getInstance().priceDigit, closePrice)
    }

    /**
     * Only a confirmed selection that carries data changes the leverage; it updates the label and
     * recalculates straight away.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            leverage = data.getIntExtra("selected_lever_rate", 0)
            mTvLeverage.text = resources.getString(R.string.futures_calculator_leverage_format, leverage.toString(), "X")
            calculate()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        /**
         * Builds the fragment with the symbol in its arguments, which initViews reads back.
         */
        fun create(symbol: String): CalculatorClosePriceFragment {
            val fragment = CalculatorClosePriceFragment()
            val args = Bundle()
            args.putString("symbol", symbol)
            fragment.arguments = args
            return fragment
        }
    }
}
