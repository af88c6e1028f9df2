/*
 * Futures profit-and-loss calculator. Three text watchers parse the investment amount, open price
 * and close price into fields, and isReady enables the OK button only while all three are
 * positive. initViews wires the watchers, the long/short tabs and the leverage picker, then calls
 * initData, whose FuturesFeeCache callback fills the shared fee, dataLoaded and lever-rate fields.
 * calculate reads all of these to derive margin, net profit, fees and profit rate, then hands off
 * to updateProfitRate to set the rate text and colours. A leverage chosen in
 * FuturesLeverRateSelectActivity comes back through onActivityResult, which recalculates.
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
import android.widget.TextView
import com.caltezo.biz.bean.futures.FuturesCalculatorResp
import com.caltezo.biz.futures.calculator.FuturesFeeCache
import com.caltezo.biz.futures.settings.ContractSelector
import com.caltezo.biz.futures.settings.FuturesSettings
import com.caltezo.biz.util.UserExchangeRate
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.formatCeiling
import com.caltezo.core.ktx.formatUp
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.util.CodeChecker
import com.caltezo.core.util.Formats
import com.caltezo.core.widget.o.OEdit
import com.caltezo.core.widget.o.OTab
import com.caltezo.core.widget.o.OTabItem
import com.caltezo.core.widget.o.OTabRelativeLayout
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.ui.futures.menu.FuturesLeverRateSelectActivity
import com.caltezo.utils.debug.RDebug
import java.io.Serializable

/**
 * @des 计算器的盈亏计算
 */
class CalculatorRPLFragment : CalculatorBaseFragment() {
    companion object {
        /**
         * Stores the symbol under the "symbol" key, which initViews reads back from arguments to
         * label the amount, margin, profit and fee units.
         */
        fun newInstance(symbol: String): CalculatorRPLFragment {
            val fragment = CalculatorRPLFragment()
            val bundle = Bundle()
            bundle.putString("symbol", symbol)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.view_futures_calculator_rpl

    /**
     * Both answers and updates the OK button, so each watcher calling it keeps the button in sync.
     * A parse failure stores 0, which counts as not ready.
     */
    override fun isReady(): Boolean {
        return if (openPrice > 0 && closePrice > 0 && margin > 0) {
            btnOk.isEnabled = true
            true
        } else {
            btnOk.isEnabled = false
            false
        }
    }

    private val btnOk: Button by bindView(R.id.btn_ok)
    private val amountInput: OEdit by bindView(R.id.amount)//投资额
    private val marginView: TextView by bindView(R.id.margin)//保证金
    private val openPriceInput: OEdit by bindView(R.id.open_price)//开仓价格
    private val profitView: TextView by bindView(R.id.net_profit)//净盈亏率
    private val closePriceInput: OEdit by bindView(R.id.close_price)//平仓价格
    private val resultLayout: LinearLayout by bindView(R.id.ll_result)//计算结果区域

    private val amountSuffixView: TextView by bindView(R.id.amount_suffix)//投资额单位
    private val marginUniteView: TextView by bindView(R.id.tv_margin_unite)//保证金单位
    private val profitOrLossView: TextView by bindView(R.id.profit_or_loss)//净盈亏数字
    private val leverageView: TextView by bindView(R.id.tv_leverage_value)//杠杆倍数
    private val makerCountableView: TextView by bindView(R.id.maker_countable)//挂单手续费数字
    private val takerCountableView: TextView by bindView(R.id.taker_countable)//吃单手续费数字
    private val openTypeLongTab: OTabItem by bindView(R.id.tv_open_type_long)//开多单
    private val openPriceSuffixView: TextView by bindView(R.id.open_price_suffix)//开仓价格单位
    private val openTypeShortTab: OTabItem by bindView(R.id.tv_open_type_short)//开空单
    private val closePriceSuffixView: TextView by bindView(R.id.close_price_suffix)//平仓价格单位
    private val makerCountableUniteView: TextView by bindView(R.id.maker_countable_unite)//挂单手续费单位-虚拟币种
    private val takerCountableUniteView: TextView by bindView(R.id.taker_countable_unite)//吃单手续费单位-虚拟币种
    private val profitOrLossUniteView: TextView by bindView(R.id.tv_profit_or_loss_unite)//净收益单位-虚拟币种
    private val openTypeLayout: OTabRelativeLayout by bindView(R.id.rl_open_type)//开仓类型选择

    /**
     * 0 means long and 1 means short, matching the OTab index. Any other value leaves the profit
     * at 0 in both calculations.
     */
    private var openType: Int = 0//开仓类型，默认开多
    private var margin: Double = 0.0
    /**
     * Filled only from the first fee response that carries rates. While it is empty, tapping the
     * leverage view reloads data instead of opening the picker.
     */
    private val leverRates: ArrayList<Int> = ArrayList()
    /**
     * Both prices are held after the watchers divide them by UserExchangeRate.getUsdCnyRate().
     */
    private var openPrice: Double = 0.0 //开仓价
    private var closePrice: Double = 0.0 // 平仓价

    /**
     * Replaced by ContractSelector's unit amount when that is non-zero, so the divisions in
     * calculate never use a zero face value from there.
     */
    private var contractSize: Double = 100.0 //默认合约面值
    private var leverage: Int = 10//默认杠杆
    /**
     * Becomes true on the first non-null fee response. Until then, calculate shows "--" for fees
     * and calls initData again.
     */
    private var dataLoaded: Boolean = false//数据是否准备好
    private var takerFee: Double = 0.0//吃单手续费
    private var makerFee: Double = 0.0//挂单手续费
    private var symbol = "BTC"//币种 默认BTC


    override fun initViews(view: View, savedInstanceState: Bundle?) {
        symbol = arguments.getString("symbol")

        openTypeLongTab.setSelected(true)
        // Runs once after layout: it removes itself first, then sizes each tab to 9/20 of
        // leverageView's width. For example, 400 px gives 180 px per tab.
        val globalListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                leverageView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val param_long = openTypeLongTab.getLayoutParams()
                val param_short = openTypeShortTab.getLayoutParams()
                param_long.width = (leverageView.width * 9.0 / 20).toInt()
                param_short.width = (leverageView.width * 9.0 / 20).toInt()
                openTypeLongTab.setLayoutParams(param_long)
                openTypeShortTab.setLayoutParams(param_short)

            }
        }
        leverageView.viewTreeObserver.addOnGlobalLayoutListener(globalListener)

        openPriceInput.addTextWatcher(openListener)//开仓价
        closePriceInput.addTextWatcher(closeListener)//平仓价
        amountInput.addTextWatcher(amountListener)//投资额

        // A tab change stores the index and recalculates at once, whereas the text watchers only
        // refresh the button state.
        openTypeLayout.setOnSelectedIndexChangedListener(object : OTab.SelectedIndexListener {//开多，开空切换
            override fun onSelectedIndexChanged(index: Int) {
                openType = index
                calculate()
            }
        })

        val settings: ContractSelector = ContractSelector.getInstance()
        if (settings.getUnitAmount() != 0.0) {//默认合約面值100
            contractSize = ContractSelector.getInstance().getUnitAmount()
        }

        // In amount type 0 the amount is entered in coin, so its suffix shows the symbol. Other
        // types keep the layout's default suffix.
        if (FuturesSettings.getAmountType(activity) == 0) {
            amountSuffixView.setText(symbol)//投资额单位显示币种
        }

        //默认显示美元的价格，设置为人民币时显示人民币
        var priceUnit = resources.getString(R.string.usd)
        if (FuturesSettings.getPriceType(activity) == 1) {
            priceUnit = resources.getString(R.string.cny)
        }
        openPriceSuffixView.setText(priceUnit)
        closePriceSuffixView.setText(priceUnit)

        marginUniteView.setText(symbol)
        profitOrLossUniteView.setText(symbol)
        makerCountableUniteView.setText(symbol)
        takerCountableUniteView.setText(symbol)

        btnOk.setOnClickListener { view ->
            calculate()
        }

        // The picker receives the loaded rates and the current leverage. Its choice returns
        // through onActivityResult with request code 0.
        leverageView.setOnClickListener { view ->
            if (leverRates.size == 0) {
                initData()
            } else {
                val intent = Intent()
                intent.putExtra("lever_rate_list", leverRates as Serializable)
                intent.putExtra("selected_lever_rate", leverage)
                intent.putExtra("is_from_calculator", true)
                intent.setClass(activity, FuturesLeverRateSelectActivity::class.java)
                startActivityForResult(intent, 0)
            }
        }

        // Called last so that the fee callback can write into leverageView after every view has
        // been bound.
        initData()
    }

    override fun initData() {
        val feeCallback: (FuturesCalculatorResp?) -> Unit = { t ->
            if (t != null && isAdded) {
                dataLoaded = true
                val takerfees = t.takerfees
                if (takerfees != null) {
                    takerFee = takerfees.toDouble()
                }
                val makerfees = t.makerfees
                if (makerfees != null) {
                    makerFee = makerfees.toDouble()
                }

                // Rates are appended only while the list is empty, so repeated initData calls
                // never duplicate them. The first rate becomes the default leverage.
                if (leverRates.isEmpty()) {
                    for (item: FuturesCalculatorResp.RateInfo in t.rateInfo) {
                        leverRates.add(item.leverRate)
                    }
                    if (t.rateInfo.isNotEmpty() && t.rateInfo[0] != null) {//默认取第一个杠杆倍数
                        leverage = t.rateInfo[0].leverRate
                        leverageView.text = OKexApp.appContext.getString(R.string.futures_calculator_leverage_format,
                                leverage.toString(), "X")
                    }
                }
            }
        }
        // This callback is the only writer of takerFee, makerFee, dataLoaded and leverRates.
        FuturesFeeCache.loadFees(feeCallback)
    }

    //============================================================================================================================
    //公式逻辑、手续费、净利润、保证金部分
    //============================================================================================================================
    override fun calculate() {
        // When any input is missing, the result area is hidden and nothing is computed.
        if (isReady()) {//已经输入了两个合约单价、投资金额
            resultLayout.setVisibility(View.VISIBLE)
            // When CodeChecker accepts the amount text, RDebug is toggled and a toast is shown
            // instead of computing any results.
            if (CodeChecker.checkCode(amountInput.text.toString())) {
                RDebug.getInstance().toggle()
                ("\u5f00\u53d1\u6a21\u5f0f\u5207\u6362\uff01")?.showToastText()
            } else {
                if (contractSize == 0.0) {//合约面值不正确
                    return
                }

                // Coin per contract at each price. For example, a face value of 100 at an open
                // price of 50000 gives 0.002.
                var openContract = contractSize / openPrice // 开仓张数
                var closeContract = contractSize / closePrice //平仓张数

                //张数就是amount，当前是usdt则转换成张数，当前是张数则保持不变
                var investAmount = margin
                // In coin mode, the entered amount is converted to contracts by dividing by
                // openContract. For example, 1 coin / 0.002 = 500 contracts.
                if (FuturesSettings.getAmountType(activity) == 0) {
                    investAmount = margin / openContract
                }

                //=====================================================================================================保证金的计算
                //开仓保证金 = 开仓张数 * 投资额 / 杠杆倍数
                val marginAmount = if (leverage == 0) 0.0 else openContract * investAmount / leverage

                //=====================================================================================================净盈亏的计算
                //盈亏收益 = 开仓张数 * 合约面值 / 开仓仓位价格 - 平仓张数 * 合约面值 / 平仓仓位价格
                //         = (投资额USDT或投资额张数*合同面值/开仓仓位价格）-（投资额USDT或投资额张数*合同面值/平仓仓位价格）
                var profitAmount = 0.0
                // Worked example, long: open 50000, close 55000, 500 contracts, leverage 10.
                // openContract is 0.002 and closeContract is about 0.0018182, so profit is about
                // 0.0909 coin against a margin of 0.1. The rate is therefore about 0.909.
                when (openType) {
                    0 -> {//开多单
                        profitAmount = (openContract - closeContract) * investAmount
                    }
                    1 -> {
                        profitAmount = (closeContract - openContract) * investAmount
                    }
                }
                // 盈亏率 = 盈亏收益值（net profit）/保证金（margin）
                val profitRate = if (marginAmount == 0.0) 0.0 else profitAmount / marginAmount

                //======================================================================================================吃单手续费 （按照币数收取）
                //吃单手续费（币）：= 投资额USDT或投资额张张数以USDT计算）* 合约面值)* 吃单手续费 /开仓价
                var taker = investAmount * contractSize * takerFee / openPrice

                //======================================================================================================挂单手续费 （按照币数收取）
                //挂单手续费（币）：= 投资额USDT或投资额张张数以USDT计算）* 合约面值)* 挂单手续费 /开仓价
                var maker = investAmount * contractSize * makerFee / openPrice

                // In coin mode, when the amount divided by openContract again is below 1, the
                // displayed fees are the raw fee rates rather than coin amounts.
                if (FuturesSettings.getAmountType(activity) == 0 && investAmount / openContract < 1) {
                    taker = takerFee
                    maker = makerFee
                }

                // The formatted percent is kept only up to its "%" sign for profitView, and
                // updateProfitRate then sets that view again.
                val profitStr = Formats.formatPercent(profitRate)

                val settings: ContractSelector = ContractSelector.getInstance()
                // The margin is rounded up to ContractSelector's maximum size digits.
                marginView.text = formatCeiling(settings.getMaxSizeDigit(), marginAmount)//保证金数字
                profitOrLossView.text = Formats.formatFourDecimals(profitAmount)//净盈亏
                // Fee amounts are shown only after fees have loaded. Otherwise a reload is
                // triggered and placeholders are shown.
                if (dataLoaded) {
                    makerCountableView.text = formatUp(5, maker)//挂单手续费数字
                    takerCountableView.text = formatUp(5, taker)//吃单手续费数字
                } else {
                    initData()
                    makerCountableView.text = "--"
                    takerCountableView.text = "--"
                }
                profitView.text = profitStr.subSequence(0, profitStr.indexOf("%"))//净盈亏率
                // Sets profitView from its own fixed-size calculation and colours both result
                // views.
                updateProfitRate()

            }
        } else {
            resultLayout.setVisibility(View.GONE)
        }
    }


    /**
     * Computes the rate on a fixed 100000 contracts. That count cancels out, so a long rate is
     * (openContract - closeContract) / openContract * leverage, independent of the amount. With
     * the example prices at leverage 10, this gives 0.909, the same as calculate.
     */
    private fun updateProfitRate() {
        var profitProportion = 0.0
        if (contractSize != 0.0) {
            // 开仓张数
            val openContract = if (openPrice == 0.0) 0.0 else contractSize / openPrice
            val closeContract = if (closePrice == 0.0) 0.0 else contractSize / closePrice
            //按固定的100000张计算盈亏率
            val configBond = 10_0000


            //盈亏率
            //开仓保证金（按币收取）= 开仓数量 *合约面值 /杠杆倍数
            val openMargin = if (leverage == 0) 0.0 else configBond * openContract / leverage

            // If either price is zero, the proportion stays 0, so the text reads as zero.
            if (openContract != 0.0 && closeContract != 0.0) {
                //盈亏收益
                var net = 0.0
                when (openType) {
                    0 -> {//开多单
                        net = (openContract - closeContract) * configBond
                    }
                    1 -> {//开空单
                        net = (closeContract - openContract) * configBond
                    }
                }

                //盈亏率
                profitProportion = if (openMargin == 0.0) 0.0 else net / openMargin
            }

            // The rate is scaled to percent and rounded down to two decimals. For example, 0.90909
            // becomes 90.90.
            val profitStr = Formats.formatTwoDecimalsRoundDown(profitProportion * 100)
            profitView.text = profitStr
            // Colours depend on the text parsing as a number, so these views must hold plain
            // numeric strings at this point.
            updateSignColors(profitView, profitOrLossView)//动态判断颜色
        }
    }

    /**
     * A negative value turns a view red; zero or positive turns it green. Any parse failure ends
     * the method silently, so if the first view fails, the second is not coloured either.
     */
    private fun updateSignColors(firstView: TextView, secondView: TextView) {
        try {
            val signValue1: Double = firstView.text.toString().toDouble()
            if (signValue1 < 0) {
                firstView.setTextColor(resources.getColor(R.color.primary_red_color))
            } else {
                firstView.setTextColor(resources.getColor(R.color.primary_green_color))
            }

            val signValue2: Double = secondView.text.toString().toDouble()
            if (signValue2 < 0) {
                secondView.setTextColor(resources.getColor(R.color.primary_red_color))
            } else {
                secondView.setTextColor(resources.getColor(R.color.primary_green_color))
            }

        } catch (e: Exception) {
        }
    }


    /**
     * A missing extra gives leverage 0, which the zero guards in both calculations turn into 0
     * margin and a 0 rate.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (Activity.RESULT_OK == resultCode && data != null) {
            leverage = data.getIntExtra("selected_lever_rate", 0)
            leverageView.text = this.resources.getString(R.string.futures_calculator_leverage_format, leverage.toString(), "X")
            calculate()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private val amountListener: CalculatorBaseFragment.SimpleTextWatcher = object : CalculatorBaseFragment.SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable) {
            // In amount type 1, the field is switched to integer-only input on each change.
            if (FuturesSettings.getAmountType(activity) == 1) {//张数模式下只允许输入整数
                amountInput.setInputType(InputType.TYPE_CLASS_NUMBER)
            }
            // Empty or non-numeric text becomes 0, which keeps isReady false.
            margin = try {
                s.toString().toDouble()
            } catch (e: NumberFormatException) {
                0.0
            }

            isReady()
        }
    }

    private val openListener: CalculatorBaseFragment.SimpleTextWatcher = object : CalculatorBaseFragment.SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable) {
            openPrice = try {
                s.toString().toDouble()
            } catch (e: NumberFormatException) {
                0.0
            }
            // Both prices are divided by the same rate, so the price ratio that drives the profit
            // rate is unaffected.
            openPrice /= UserExchangeRate.getUsdCnyRate()

            isReady()
        }
    }

    private val closeListener: CalculatorBaseFragment.SimpleTextWatcher = object : CalculatorBaseFragment.SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable) {
            closePrice = try {
                s.toString().toDouble()
            } catch (e: NumberFormatException) {
                0.0
            }
            // Mirrors the open-price watcher so that both prices share the same scale.
            closePrice /= UserExchangeRate.getUsdCnyRate()
            isReady()
        }
    }


}
