/*
 * Shows a trailing-order form with callback-rate, trigger-price and order-amount inputs, and sends
 * the order through SpotApiService. Every input change goes through refreshState, which updates
 * the available and buyable text and the converted estimate, and reports through changeListener
 * whether all three inputs are positive. The pair symbol is split on "_": the first part labels
 * base amounts and the second labels price and quote amounts. mType 1 takes the amount as money in
 * the second coin, and mType 2 takes it as a number of the first coin. setCoinPairItem must run
 * after initView and before the symbol-dependent methods do any work, since each of those methods
 * returns early or does nothing while mCoinPair is null.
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
import com.caltezo.biz.bean.spot.order.TrailOrderBean
import com.caltezo.biz.net.SpotApiService
import com.caltezo.core.ktx.findView
import com.caltezo.core.ktx.formatRoundDown
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.util.ArithUtil
import com.caltezo.core.widget.dialog.OkexDialog
import com.caltezo.okex.R
import com.caltezo.okex.coin.getAmountDigit
import com.caltezo.okex.coin.getPriceDigit
import com.caltezo.okex.coin.getQuotePrecision
import com.caltezo.okex.ui.futures.trade.view.SpotInputView
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.ServiceManager

class TrailOrderView(context: Context) : AbstractStrategyView(context) {
    override fun getViewId() = R.layout.trail_order_view

    private lateinit var callbackRateInput: SpotInputView
    private lateinit var triggerPriceInput: SpotInputView
    private lateinit var orderAmountInput: SpotInputView

    /**
     * Holds the last buyable quantity computed by updateAvailableText, in the first coin for type
     * 1 and in the second coin for type 2.
     */
    var totalNum = 0.0

    override fun initView() {
        super.initView()
        callbackRateInput = findView(R.id.input_callback_rate)
        triggerPriceInput = findView(R.id.input_trigger_price)
        orderAmountInput = findView(R.id.input_order_amount)

        // Any positive rate above MAX_CALLBACK_RATE shows the limit toast and is replaced with
        // "5", so the field never keeps a value above the cap.
        callbackRateInput.setOnTextChangedListener {
            if(callbackRateInput.hasPositiveValue()){
                if(callbackRateInput.getDouble()> MAX_CALLBACK_RATE){
                    validateInput(INPUT_CALLBACK_RATE)
                    callbackRateInput.setText(MAX_CALLBACK_RATE.toString())
                }
            }
            refreshState()
        }
        // Each field is checked only for its own type when it loses focus, so one empty field does
        // not raise toasts for the others.
        callbackRateInput.setOnFocusChangeListener { hasFocus ->
            if(!hasFocus){
                validateInput(INPUT_CALLBACK_RATE)
            }
        }
        triggerPriceInput.setOnTextChangedListener {
            refreshState()
        }
        triggerPriceInput.setOnFocusChangeListener { hasFocus ->
            if(!hasFocus){
                validateInput(INPUT_TRIGGER_PRICE)
            }
        }
        orderAmountInput.setOnTextChangedListener {
            refreshState()
        }
        orderAmountInput.setOnFocusChangeListener { hasFocus ->
            if(!hasFocus){
                validateInput(INPUT_ORDER_AMOUNT)
            }
        }
    }

    /**
     * Returns true only when validateInput(INPUT_ALL) passes, so a true result means all three
     * inputs are positive.
     */
    override fun isLoading(): Boolean {
        return validateInput(INPUT_ALL)
    }

    val INPUT_ALL = "input_all"
    val INPUT_CALLBACK_RATE = "input_callback_rate"
    val INPUT_TRIGGER_PRICE = "input_trigger_price"
    val INPUT_ORDER_AMOUNT = "input_order_amount"
    val MAX_CALLBACK_RATE = 5
    val MAX_CALLBACK_RATE_DECIMAL = 1
    /**
     * 验证输入的数据
     */
    fun validateInput(inputType:String):Boolean{
        if(inputType==INPUT_ALL || inputType==INPUT_CALLBACK_RATE){
            // 校验 callbackRateInput
            if(callbackRateInput.isZeroValue()){
                showToastRes(R.string.spot_callback_rate_cannot_be_null)
                return false
            }else if(callbackRateInput.hasPositiveValue()) {
                // The limit is passed as the format argument, so the toast text reads 5.
                if (callbackRateInput.getDouble() > MAX_CALLBACK_RATE) {
                    showToast(context.getString(R.string.spot_callback_rate_cannot_bigger_5_percent, MAX_CALLBACK_RATE))
                    return false
                }
            }
        }

        if(inputType==INPUT_ALL || inputType==INPUT_TRIGGER_PRICE){
            if(triggerPriceInput.isZeroValue()){
                showToastRes(R.string.spot_trigger_price2_cannot_be_0)
                return false
            }
        }
        if(inputType==INPUT_ALL || inputType==INPUT_ORDER_AMOUNT){
            if(orderAmountInput.isZeroValue()){
                showToastRes(R.string.spot_order_amount_cannot_be_0)
                return false
            }
        }
        if(inputType==INPUT_ALL){
            if((callbackRateInput.hasPositiveValue())&&(triggerPriceInput.hasPositiveValue())&&(orderAmountInput.hasPositiveValue())){
                return true
            }else{
                showToastRes(R.string.spot_cannot_place_order)
                return false
            }
        }
        return true
    }


    /**
     * Returns true only when all three inputs are positive. updateDynamicState passes this result
     * to the listener.
     */
    private fun updateRechargeVisibility():Boolean{
        return callbackRateInput.hasPositiveValue()&&(triggerPriceInput.hasPositiveValue())&&(orderAmountInput.hasPositiveValue())
    }

    private var confirmDialog: OkexDialog? = null
    /**
     * Builds the confirmation dialog from the current inputs. The confirm button dismisses the
     * dialog and then passes the checkbox state to callback. With no pair, or an mType other than
     * 1 or 2, no dialog is shown.
     */
    override fun setBalanceCheckCallback(callback: ((Boolean) -> Unit)) {
        //自定义下单弹窗
        val normalLtem = LayoutInflater.from(context).inflate(R.layout.item_trial_strategy_dialog_normal, null)
        val tvConditionPrice: TextView = normalLtem.findView(R.id.tv_callback_rate)
        val tvTrigPrice: TextView = normalLtem.findView(R.id.tv_trigger_price)
        val tvNameAmount: TextView = normalLtem.findView(R.id.tv_name)
        val tvNumAmount: TextView = normalLtem.findView(R.id.tv_content)
        val ivCheck: ImageView = normalLtem.findView(R.id.iv_check)
        val cancel: String = context.resources.getString(R.string.cancel)
        val confirm: String = context.resources.getString(R.string.confirm)
        tvConditionPrice.text = ""+formatRoundDown(MAX_CALLBACK_RATE_DECIMAL, callbackRateInput.getDouble())+"%"
        if(mCoinPair!=null){
            // For example, "abc_xyz" gives coinSymbolLeft "ABC" and coinSymbol "XYZ".
            val symbol = mCoinPair!!.symbol.split('_')
            val coinSymbolLeft = symbol[0].uppercase()
            val coinSymbol = symbol[1].uppercase()
            tvTrigPrice.text = ""+formatRoundDown(getPriceDigit(mCoinPair), triggerPriceInput.getDouble())+" "+coinSymbol
            ivCheck.setOnClickListener(CheckToggleListener(ivCheck))
            when (mType) {
                1 -> {
                    tvNameAmount.setText(R.string.money)
                    // In type 1 the amount is money, so it is rounded to price digits and labelled
                    // with the second coin.
                    tvNumAmount.text = ""+formatRoundDown(getPriceDigit(mCoinPair), orderAmountInput.getDouble())+" "+coinSymbol

                    confirmDialog = OkexDialog(context).showCustomDialog(
                        context.resources.getString(R.string.trail_order_buy),
                        normalLtem,
                        cancel,
                        null,
                        confirm,
                        View.OnClickListener {
                            confirmDialog?.dismiss()
                            callback(ivCheck.isSelected)
                        })
                }
                2 -> {
                    tvNameAmount.setText(R.string.number)
                    // In type 2 the amount is a number of the first coin, so it uses amount digits
                    // and the first-coin label.
                    tvNumAmount.text = ""+formatRoundDown(getAmountDigit(mCoinPair), orderAmountInput.getDouble())+" "+coinSymbolLeft

                    confirmDialog = OkexDialog(context).showCustomDialog(
                        context.resources.getString(R.string.trail_order_sell),
                        normalLtem,
                        cancel,
                        null,
                        confirm,
                        View.OnClickListener {
                            confirmDialog?.dismiss()
                            callback(ivCheck.isSelected)
                        })
                }
                else -> {
                }
            }
        }

    }
    /**
     * Holds the latest price as text from setDynamicValue. The conversions below treat a null,
     * empty or "0" value as giving no result.
     */
    private var price: String? = ""

    override fun setDynamicValue(s: String?, d: Double?) {
        price = s
        updateAvailableText()
    }
    /**
     * Sets the title, decimal filter and coin label of the amount field for the chosen type. It
     * does this only once a pair is set, so setCoinPairItem calls it again.
     */
    override fun setStrategyType(type: Int) {
        super.setStrategyType(type)

        if(mCoinPair!=null) {
            val symbol: List<String>? = mCoinPair?.symbol?.split("_")
            when (type) {
                1 -> {
                    orderAmountInput.setTitle(context.getString(R.string.money))
                    orderAmountInput.setInputFilter(getPriceDigit(mCoinPair))
                    orderAmountInput.setLabel(symbol!![1].uppercase())
                }
                2 -> {
                    orderAmountInput.setTitle(context.getString(R.string.number))
                    orderAmountInput.setInputFilter(getAmountDigit(mCoinPair))
                    orderAmountInput.setLabel(symbol!![0].uppercase())
                }
                else -> {
                }
            }
        }
    }
    /**
     * mCoinPair is assigned first so that setStrategyType, called at the end, gets past its null
     * check.
     */
    override fun setCoinPairItem(item: CoinPairsBean.CoinPairsItem) {
        mCoinPair = item

        val symbol = item.symbol.split("_")
        triggerPriceInput.setLabel(symbol[1].uppercase())
        triggerPriceInput.setInputFilter(getPriceDigit(mCoinPair))
        // The rate field uses MAX_CALLBACK_RATE_DECIMAL (1) as its filter, and the confirm dialog
        // formats the rate with the same value.
        callbackRateInput.setInputFilter(MAX_CALLBACK_RATE_DECIMAL)

        setStrategyType(mType)
    }

    override fun setAmount(amount: Double, editable: Boolean) = Unit

    override fun getView(): View = this

    private var amount: String = "0"
    /**
     * Shows a converted estimate of the amount. In type 1 the money is divided by the price, so
     * 100 at price 25 gives 4 of the first coin. In type 2 the quantity is multiplied by the
     * price, so 2 at price 25 gives 50 of the second coin. A zero price gives 0 in type 1.
     */
    private fun updateDynamicState() {
        if(mCoinPair!=null) {
            if(orderAmountInput.hasPositiveValue()){
                showDynamic(true,true)
                val symbol = mCoinPair!!.symbol.split("_")
                if(!price.isNullOrEmpty()) {
                    var showcanUseSymbol = ""
                    when (mType) {
                        1 -> {//量
                            amount = formatRoundDown(getAmountDigit(mCoinPair), if(price!!.toDouble()==0.0) 0.0 else orderAmountInput.getDouble()/price!!.toDouble())
                            showcanUseSymbol = mCoinPair!!.symbol.split("_")[1]
                            setDynamic(""+ amount+" "+symbol[0].uppercase())
                        }
                        2 -> {//额
                            amount = formatRoundDown(getQuotePrecision(mCoinPair), orderAmountInput.getDouble() * price!!.toDouble())
                            showcanUseSymbol = mCoinPair!!.symbol.split("_")[0]
                            setDynamic(""+ amount+" "+symbol[1].uppercase())
                        }
                        else -> {
                        }
                    }
                    //借入币种
                    if (mSystemType == "2") {
                        setNeedBorrow(""+getNeedBorrow()+" "+showcanUseSymbol.uppercase())
                    }
                }
                // The early return skips the hide branch below while a positive amount is entered.
                changeListener?.onVisibilityChanged(isShown, updateRechargeVisibility())
                return
            }
        }

        changeListener?.onVisibilityChanged(isShown, false)
        showDynamic(false,true)
    }

    /**
     * Returns the raw amount text, not the converted estimate.
     */
    override fun getDynamic(): String {
        return orderAmountInput.getContent()
    }

    /**
     * 格式化借币小数位
     */
    override fun formatBorrow(borrow:Double):String{
        // Type 2 borrows the first coin, so it uses amount digits. Other types use quote
        // precision.
        return if(mType == 2){
            formatRoundDown(getAmountDigit(mCoinPair), borrow)
        }else{
            formatRoundDown(getQuotePrecision(mCoinPair), borrow)
        }
    }

    /**
     * 实际要用的额度
     */
    fun getUseAvail(): Double {
        val price = try {
            orderAmountInput.getDouble()
        } catch (e: Exception) {
            e.printStackTrace()
            0.0
        }
        return price
    }

    override fun setSelectedVolume(volume: Double) = Unit
    override fun setSelectedPrice(price: Double) = Unit

    /**
     * After the base class stores the balance, a null mBalance clears the amount, and the
     * available text is then recomputed.
     */
    override fun setBalance(balance: BalanceBean.Resp) {
        super.setBalance(balance)
        if(mBalance==null) {
            orderAmountInput.setText("")
        }
        updateAvailableText()
    }

    /**
     * 刷新输入的状态
     */
    private fun refreshState() {
        // When the amount is empty, the listener is told the view is not ready. The first argument
        // here is whether the parent is a FrameLayout, not isShown. updateDynamicState runs in
        // both cases.
        if((orderAmountInput.getContent().isNotEmpty())){
            updateAvailableText()

        }else{
            changeListener?.onVisibilityChanged(parent is FrameLayout, false)
        }
        updateDynamicState()
    }

    override fun fetchData(password: String, callback: (BaseResp<String>?) -> Unit) {
        if(mCoinPair!=null) {
            try {
                // The order is sent with the type, amount, pair symbol, trigger price, system
                // type, callback rate divided by 100 (so 1.5 percent becomes 0.015) and the
                // password.
                ServiceManager.getService(SpotApiService::class.java).sendTrailOrder(TrailOrderBean.Req(
                    mType,
                    orderAmountInput.getDouble(),
                    mCoinPair!!.symbol,
                    triggerPriceInput.getDouble(),
                    mSystemType,
                    ArithUtil.div(callbackRateInput.getDouble(), 100.0, 18),
                    password
                )).subscribe(object : BaseHttpCallback<BaseResp<String>>(this) {
                    override fun onException(e: Throwable?): Boolean {
                        callback(null)
                        return true
                    }
                    override fun onResponse(resp: BaseResp<String>?): Boolean {
                        // A code of 0 clears the amount before callback receives the response. Any
                        // other code leaves the inputs as they are.
                        if (resp?.code == 0) {
                            reload()
                        }
                        callback(resp)
                        return true
                    }
                })
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }

    /**
     * Clears only the amount. The rate and trigger price stay for the next order.
     */
    override fun reload() {
        orderAmountInput.setText("")
    }
    /**
     * Shows the available balance and how much it converts to at the current price. In type 1, 100
     * available at price 25 can buy 4 of the first coin. In type 2, 2 available at price 25 is
     * worth 50 of the second coin. The result is 0 when the balance is not positive or the price
     * is missing or 0.
     */
    private fun updateAvailableText() {
        var canBuyNum:Double?
        if (mCoinPair != null) {
            val symbol = mCoinPair!!.symbol.split("_")
            when (mType) {
                1 -> {//量
                    setCanUse("" + formatRoundDown(getQuotePrecision(mCoinPair), available) + " " + symbol[1].uppercase())

                    canBuyNum = if(available>0) (if((price.isNullOrEmpty())||(price!!.toDouble()==0.0)) 0.0 else (available / price!!.toDouble())) else 0.0
                    totalNum = canBuyNum
                    setCanBuy(""+formatRoundDown(getAmountDigit(mCoinPair), canBuyNum) + " " + symbol[0].uppercase())
                }
                2 -> {//额
                    setCanUse("" + formatRoundDown(getAmountDigit(mCoinPair), available) + " " + symbol[0].uppercase())

                    canBuyNum = if(available>0) (if((price.isNullOrEmpty())||(price!!.toDouble()==0.0)) 0.0 else available * price!!.toDouble()) else 0.0
                    totalNum = canBuyNum
                    setCanBuy("" + formatRoundDown(getQuotePrecision(mCoinPair), canBuyNum) + " " + symbol[1].uppercase())
                }
                else -> {
                }
            }
        }
    }

    override fun refresh(): Unit = refreshState()

    override fun resetState() {
        refreshState()
    }

    /**
     * Exceptions thrown while dismissing the dialog are caught and only printed.
     */
    fun dismissDialog(){
        try {
            confirmDialog?.dismiss()
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
}
