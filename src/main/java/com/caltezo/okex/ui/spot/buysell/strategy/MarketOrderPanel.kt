/*
 * Runs the market-order panel of spot trading: the user types a quote-currency amount when buying
 * (mType 1) or a base quantity when selling (mType 2), and the panel shows the available balance,
 * an estimate at the latest price, a confirmation dialog, and sends the order. Typed text passes
 * through the text-change listener, which trims decimals and then either writes the text back
 * through updateInput or calls refreshState. refreshState in turn updates the minus button, the
 * available text and the estimate text. updateInput stores isFromClick and isCal before setting
 * the text so the listener can read them. initView must run before any method that touches the
 * lateinit views.
 */
package com.caltezo.okex.ui.spot.buysell.strategy

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.caltezo.biz.bean.spot.BalanceBean
import com.caltezo.biz.bean.spot.order.MarketOrderBean
import com.caltezo.biz.net.SpotApiService
import com.caltezo.core.ktx.addSmallestUnit
import com.caltezo.core.ktx.findView
import com.caltezo.core.ktx.formatRoundDown
import com.caltezo.core.ktx.formatTrimZeros
import com.caltezo.core.ktx.multiply2
import com.caltezo.core.ktx.subtractSmallestUnit
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.widget.dialog.OkexDialog
import com.caltezo.core.widget.inputview.InputView
import com.caltezo.okex.R
import com.caltezo.okex.coin.getAmountDigit
import com.caltezo.okex.coin.getPriceDigit
import com.caltezo.okex.coin.getQuotePrecision
import com.caltezo.okex.ui.spot.buysell.view.ItemLabelView
import com.caltezo.okex.ui.spot.buysell.view.PriceSelectView
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.ServiceManager

class MarketOrderPanel(context: Context) : AbstractStrategyView(context) {

    /**
     * Flips the check icon's selected state on each tap; the confirm button later passes that
     * state to the balance-check callback.
     */
    private class CheckToggleListener(private val checkIcon: ImageView) : View.OnClickListener {
        override fun onClick(v: View?) {
            checkIcon.isSelected = !checkIcon.isSelected
        }
    }

    private lateinit var inputMarket: InputView
    private lateinit var ilvMarketPrice: ItemLabelView
    private lateinit var priceSelect: PriceSelectView

    /**
     * Estimated counterpart amount, set in updateAvailableText: available divided by the price
     * when buying, times the price when selling, and 0 when there is no balance or no nonzero
     * price.
     */
    var totalNum = 0.0
    private var dialog: OkexDialog? = null

    /**
     * 是否是通过比例选择产生的输入（为 false 时会清除比例选择）
     */
    var isFromClick = false

    /**
     * Latest market price text from setDynamicValue; when null, empty or zero, estimates fall to 0
     * and ratio selection is refused.
     */
    private var priceStr: String? = ""

    /**
     * 是否需要评估总共成交价
     */
    var isCal = true

    /**
     * 是否弹出确认dialog
     */
    private var balanceCheck = true

    /**
     * Last formatted estimate written by updateDynamicText.
     */
    private var dynamicValue = "0"

    override fun getViewId(): Int {
        return R.layout.market_order_view
    }

    override fun isShowBalanceCheckDialog(): Boolean {
        return balanceCheck
    }

    override fun setShowBalanceCheckDialog(value:Boolean) {
        balanceCheck = value
    }

    /**
     * Builds and shows the confirmation dialog; the callback runs only when confirm is pressed,
     * with the checkbox state. If mCoinPair is null or mType is neither 1 nor 2, no dialog is
     * shown and the callback never runs.
     */
    override fun setBalanceCheckCallback(callback: (Boolean) -> Unit) {
        val dialogView = LayoutInflater.from(context).inflate(R.layout.item_market_strategy_dialog_normal, null)
        val tvLeft = dialogView.findView<TextView>(R.id.tv_name)
        val tv = dialogView.findView<TextView>(R.id.tv_content)
        val checkIcon = dialogView.findView<ImageView>(R.id.iv_check)
        val cancel = context.resources.getString(R.string.cancel)
        val ok = context.resources.getString(R.string.confirm)

        if (mCoinPair != null) {
            // The symbol must contain "_" with a part on each side, e.g. "btc_usdt" gives BTC and
            // USDT; with no second part, get(1) throws.
            val baseSymbol = mCoinPair!!.symbol.split("_").get(0).uppercase()
            val quoteSymbol = mCoinPair!!.symbol.split("_").get(1).uppercase()
            checkIcon.setOnClickListener(CheckToggleListener(checkIcon))
            // 1：买入，2：卖出
            when (mType) {
                1 -> {
                    tvLeft.setText(R.string.money)
                    tv.text = formatRoundDown(getPriceDigit(mCoinPair), getContentDouble()) + " " + quoteSymbol
                    // The dialog is kept in a field so refresh can dismiss it; it is dismissed
                    // before the callback runs.
                    dialog = OkexDialog(context).showCustomDialog(context.resources.getString(R.string.market_order_buy), dialogView, cancel, null, ok, View.OnClickListener {
                        dialog?.dismiss()
                        callback(checkIcon.isSelected)
                    })
                }
                2 -> {
                    tvLeft.setText(R.string.number)
                    tv.text = formatRoundDown(getAmountDigit(mCoinPair), getContentDouble()) + " " + baseSymbol
                    dialog = OkexDialog(context).showCustomDialog(context.resources.getString(R.string.market_order_sell), dialogView, cancel, null, ok, View.OnClickListener {
                        dialog?.dismiss()
                        callback(checkIcon.isSelected)
                    })
                }
            }
        }
    }

    /**
     * priceTip is ignored. Only the available text is recomputed with the new price; the estimate
     * text waits for the next refreshState.
     */
    override fun setDynamicValue(value: String?, priceTip: Double?) {
        this.priceStr = value
        this.ilvMarketPrice.setContent(value)
        updateAvailableText()
    }

    /**
     * The input hint follows the side: money for buying, number for selling.
     */
    override fun setStrategyType(type: Int) {
        super.setStrategyType(type)
        when (type) {
            1 -> inputMarket.setInputHint(context.getString(R.string.money))
            2 -> inputMarket.setInputHint(context.getString(R.string.number))
        }
    }

    /** A market order takes no amount from the depth list. */
    override fun setAmount(amount: Double, needUpdate: Boolean) = Unit

    fun onPriceChanged(price: Double, force: Boolean) {
    }

    override fun getView(): View {
        return this
    }

    override fun initView() {
        super.initView()
        inputMarket = findView(R.id.input_market)
        ilvMarketPrice = findView(R.id.ilv_market_price)
        priceSelect = findView(R.id.price_select)

        // Ratio choice: with no balance or no usable price the choice is cleared; otherwise
        // available times scale goes into the input, e.g. 200 × 0.25 gives 50. isFromClick is
        // true, so refreshState keeps the selection.
        priceSelect.setCallBack { scale ->
            if ((available == 0.0) || priceStr.isNullOrEmpty() || priceStr!!.toDouble() == 0.0 || priceStr==null) {
                priceSelect.clearSelection()
            }else {
                when (mType) {
                    1 -> {
                        updateInput(formatTrimZeros(mCoinPair!!.maxSizeDigit, available.multiply2(scale).toDouble()), true, true)
                    }

                    2 -> {
                        updateInput(formatTrimZeros(mCoinPair!!.maxPriceDigit, available.multiply2(scale).toDouble()), true, true)
                    }
                }
            }

        }
        inputMarket.setInputClickListener(object : InputView.OnInputClickListener {

            // Plus and minus step the input by one smallest unit of the pair precision:
            // maxPriceDigit when buying, maxSizeDigit when selling. isFromClick is false, so the
            // ratio selection is cleared.
            override fun onAddClick() {
                if (mCoinPair != null) {
                    updateInput(
                        addSmallestUnit(
                            getContentStr(), if (mType == 1)
                                mCoinPair!!.maxPriceDigit
                            else
                                mCoinPair!!.maxSizeDigit
                        ), false, true
                    )
                }
            }

            override fun onSubClick() {
                if (mCoinPair != null) {
                    updateInput(
                        subtractSmallestUnit(
                            getContentStr(), if (mType == 1)
                                mCoinPair!!.maxPriceDigit
                            else
                                mCoinPair!!.maxSizeDigit
                        ), false, true
                    )
                }
            }
        })

        // Mirrors focus into the selected state so the field's look follows focus.
        inputMarket.content.setOnFocusChangeListener { v, hasFocus ->
            inputMarket.content.isSelected = hasFocus
        }

        inputMarket.setTextChangeListener(object : InputView.TextChangeListener {
            override fun onTextChanged(text: String) {
                // The decimal limit follows the side: price digits for a buy amount, amount digits
                // for a sell quantity.
                val decimal = if (mType == 1)
                    getPriceDigit(mCoinPair)
                else
                    getAmountDigit(mCoinPair)
                val contentStr = InputView.formatDecimal(text, decimal)
                // Trimmed text that differs is written back with the current flags. Unchanged text
                // refreshes the state if isCal is set, and isFromClick is reset so later typing
                // clears the ratio selection.
                if (getContentStr() != contentStr) {
                    updateInput(contentStr, isFromClick, isCal)
                } else {
                    if (isCal) {
                        refreshState(isFromClick)
                    }
                    isFromClick = false
                }

            }

        })
    }

    /**
     * 动态显示文字
     */
    private fun updateDynamicText(){
        // An empty or zero input hides the estimate and reports it as hidden.
        if(mCoinPair == null || getContentStr().isEmpty() || getContentDouble()==0.0){
            changeListener?.onVisibilityChanged(isShown,false)
            showDynamic(false)
        }else {
            showDynamic(true)
            val symbol = mCoinPair!!.symbol.split("_")
            var moneyType = ""
            if (!priceStr.isNullOrEmpty()) {
                when (mType) {
                    1 -> {
                        // Buying: quantity = amount / price, e.g. 100 USDT at 25000 gives 0.004
                        // BTC, rounded down to amount digits; a zero price gives 0.
                        dynamicValue = formatRoundDown(getAmountDigit(mCoinPair),if (priceStr!!.toDouble() == 0.0) 0.0 else getContentDouble()/priceStr!!.toDouble())
                        moneyType = mCoinPair!!.symbol.split("_")[1]
                        val dynamic = "$dynamicValue ${symbol[0].uppercase()}"
                        setDynamic(dynamic)
                    }

                    2 -> {
                        // Selling: value = quantity × price, e.g. 0.5 BTC at 20000 gives 10000
                        // USDT, rounded down to quote precision.
                        dynamicValue = formatRoundDown(getQuotePrecision(mCoinPair),getContentDouble()*priceStr!!.toDouble())
                        moneyType = mCoinPair!!.symbol.split("_")[0]
                        val dynamic = "$dynamicValue ${symbol[1].uppercase()}"
                        setDynamic(dynamic)
                    }
                }
                // For system type "2" a borrow line is shown, priced in the currency being spent:
                // quote when buying, base when selling.
                if (mSystemType == "2") {
                    val needBorrow = getNeedBorrow()
                    setNeedBorrow("$needBorrow ${moneyType.uppercase()}")
                }
            }
            changeListener?.onVisibilityChanged(isShown,true)
        }
    }

    /**
     * 显示借币的个数（根据买或卖区分精度）
     */
    override fun formatBorrow(borrow: Double): String {
        return when {
            mType == 2 -> formatRoundDown(getAmountDigit(mCoinPair), borrow)
            else -> formatRoundDown(getQuotePrecision(mCoinPair), borrow)
        }
    }

    override fun getDynamic(): String {
        return getContentStr()
    }

    /**
     * Current input as a number; since getContentDouble already yields 0.0 on bad text, the catch
     * here is a second guard.
     */
    fun getUseAvail(): Double {
        var contentDouble: Double
        try {
            contentDouble = getContentDouble()
        } catch (e: Exception) {
            e.printStackTrace()
            contentDouble = 0.0
        }
        return contentDouble
    }

    override fun setSelectedPrice(price: Double) {
    }

    override fun setSelectedVolume(volume: Double) {
    }

    /**
     * When no balance remains after the parent call, the input is cleared with isCal false, so the
     * listener does not recompute state.
     */
    override fun setBalance(balance: BalanceBean.Resp) {
        super.setBalance(balance)
        if (mBalance == null) {
            updateInput("", false, false)
        }
        updateAvailableText()
    }

    /**
     * The ratio selection is cleared unless the change came from it. The minus button is enabled
     * only for nonzero input; empty input reports the panel hidden, passing whether the parent is
     * a FrameLayout.
     */
    private fun refreshState(isFromClick: Boolean) {
        val contentStr = getContentStr()
        if (!isFromClick) priceSelect.clearSelection()

        inputMarket.setSubEnable(contentStr.isNotEmpty() && contentStr.toDouble() != 0.0)
        if (contentStr.isEmpty()) {
            changeListener?.onVisibilityChanged(parent is FrameLayout, false)
        } else {
            updateAvailableText()
        }
        updateDynamicText()
    }

    /**
     * Sends side, system type, input amount, a fixed 1, the password and the symbol. Code 0 clears
     * the input through reload. The callback always gets the response, or null on a network error.
     * Nothing is sent when mCoinPair is null.
     */
    override fun fetchData(pwd: String, callback: (BaseResp<String>?) -> Unit) {
        mCoinPair?.let {
            try {
                ServiceManager.getService(SpotApiService::class.java)
                        .sendMarketOrder(
                                MarketOrderBean.Req(
                                        mType,
                                        mSystemType,
                                        getContentDouble(),
                                        1,
                                        pwd,
                                        it.symbol))
                        .subscribe(object : BaseHttpCallback<BaseResp<String>>(this) {
                            override fun onResponse(t: BaseResp<String>?): Boolean {
                                t?.apply {
                                    if (code == 0) {
                                        reload()
                                    }
                                }
                                callback(t)
                                return true
                            }

                            override fun onException(e: Throwable?): Boolean {
                                callback(null)
                                return true
                            }
                        })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Clears the input with isCal true, so the listener refreshes the buttons and texts.
     */
    override fun reload() {
        updateInput("", false, true)
    }

    /**
     * 设置可用的仓位
     */
    private fun updateAvailableText() {
        // Buying example: 1000 USDT available at price 50 shows 1000 USDT usable and 20 base coins
        // buyable; selling multiplies instead.
        if (mCoinPair != null) {
            val pair = mCoinPair!!.symbol.split("_")
            when (mType) {
                1 -> {
                    setCanUse("${formatRoundDown(getQuotePrecision(mCoinPair),available)} ${pair[1].uppercase()}")
                    totalNum = if (available > 0 && !priceStr.isNullOrEmpty() && priceStr!!.toDouble() != 0.0) available / priceStr!!.toDouble() else 0.toDouble()
                    setCanBuy("${formatRoundDown(getAmountDigit(mCoinPair),totalNum)} ${pair[0].uppercase()}")
                }
                2 -> {
                    setCanUse("${formatRoundDown(getAmountDigit(mCoinPair),available)} ${pair[0].uppercase()}")
                    totalNum = if (available > 0 && !priceStr.isNullOrEmpty() && priceStr!!.toDouble() != 0.0) available * priceStr!!.toDouble() else 0.toDouble()
                    setCanBuy("${formatRoundDown(getQuotePrecision(mCoinPair),totalNum)} ${pair[1].uppercase()}")

                }
            }
        }
    }

    /**
     * The flags must be stored before setText, because the text-change listener reads them.
     */
    private fun updateInput(value: String, isFromClick: Boolean, isCal: Boolean) {
        this.isFromClick = isFromClick
        this.isCal = isCal
        inputMarket.setText(value)
    }

    private fun getContentStr(): String {
        return inputMarket.content.text.toString()
    }

    /**
     * Empty or non-numeric text yields 0.0.
     */
    private fun getContentDouble(): Double {
        var result = 0.0
        try {
            result = getContentStr().toDouble()
        } catch (e: Exception) {
        }
        return result
    }

    /**
     * Acts as a pre-order check: empty input shows a toast and returns false; any other text
     * returns true.
     */
    override fun isLoading(): Boolean {
        val contentStr = getContentStr()
        var result = true
        if (contentStr.isEmpty()) {
            showToastRes(R.string.spot_cannot_place_order)
            result = false
        }

        return result
    }

    override fun resetState() {
        refreshState(false)
    }

    override fun showCanContainer() {
        super.showCanContainer()
        refreshState(false)
    }
    /**
     * Dismisses a confirmation dialog left open; an error during dismissal is only printed.
     */
    override fun refresh() {
        try {
            dialog?.dismiss()
        }catch (ex:Exception){
            ex.printStackTrace()
        }
    }

}
