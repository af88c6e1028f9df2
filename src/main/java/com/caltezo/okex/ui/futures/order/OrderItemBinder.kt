/*
 * Fills the rows of a futures order list for five kinds of order: limit, sweep, callback, trigger
 * and full orders. Each kind has its own bind method, which writes the labels, values, line
 * visibility, status text and cancel button into an OrderViewHolder. Prices are multiplied by the
 * rate from UserExchangeRate and then formatted with the view's price format behind the native
 * currency mark. Each cancellable status tags the button with its order and attaches one shared
 * listener, which asks for confirmation before calling cancelOrder. cancelOrder picks its endpoint
 * from FuturesOrdersFragment.currentOrderType, posts the request, and on response code 0 passes
 * that type back to the view through onStrategyTypeChanged.
 */
package com.caltezo.okex.ui.futures.order

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.caltezo.biz.bean.futures.FutureCancelOrderRequest
import com.caltezo.biz.bean.futures.FutureGetOrderRequest
import com.caltezo.biz.futures.manager.FuturesCoinManager
import com.caltezo.biz.futures.settings.FuturesSettings
import com.caltezo.biz.futures.settings.FuturesViewConfig
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.util.UserExchangeRate
import com.caltezo.core.ktx.formatUp
import com.caltezo.core.ktx.showToastRes
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.util.Formats
import com.caltezo.core.widget.dialog.DialogBuilder
import com.caltezo.okex.R
import com.caltezo.okex.coin.Analytics
import com.caltezo.okex.ui.futures.order.OrderAdapter.OrderViewHolder
import com.caltezo.okex.ui.futures.view.SelectArea
import com.caltezo.requests.ServiceManager

/**
 * The OrderView supplies getEmptyTipType and getPriceFormat for every bind, and it receives
 * onStrategyTypeChanged after a successful cancel. The listener, format string and colours are
 * created once per binder and reused for every row it binds.
 */
class OrderItemBinder(private val mContext: Context, private val mFragment: OrderView) {
    /**
     * This format string takes one argument, the text from Formats.formatNumberNoGrouping. It is
     * used for the average, per-limit and real amounts.
     */
    private val amountFormat = mContext.getString(R.string.futures_orders_format_amount)
    /**
     * These colours are used for the type text and the leverage in bindFullOrder: types 1 and 4
     * take green, and types 2 and 3 take red.
     */
    val greenColor = ContextCompat.getColor(mContext, R.color.primary_green_color)
    val redColor = ContextCompat.getColor(mContext, R.color.primary_red_color)
    /**
     * Holds the latest confirmation dialog; each click on a cancel button replaces it with a new
     * one.
     */
    private lateinit var dialog: DialogBuilder

    /**
     * Every cancellable row shares this listener. It reads the order from the clicked view's tag,
     * so a bind method must set button.tag to the order whenever it attaches this listener. A
     * missing or differently typed tag makes the cast throw. No request is sent until the positive
     * button is pressed.
     */
    private val cancelListener = { v: View ->
        Analytics.onEvent("futures_none_cancel")
        val order = v.tag as FutureGetOrderRequest.Order
        dialog = DialogBuilder(mContext).apply {
            setMessage(R.string.order_cancel_dialog_msg)
            setNegativeText(R.string.cancel)
            setPositiveText(R.string.ok)
            setCallback(object : DialogBuilder.ButtonCallback() {
                override fun onPositive(alert: DialogBuilder): Boolean {
                    // The order is captured when the dialog is built, so the request carries the
                    // ids of the row that was clicked, even if the button is rebound to another
                    // order later.
                    cancelOrder(order.symbol, order.orderId, order.contractId)
                    return false
                }

                override fun onCancel2(alert: DialogBuilder): Boolean {
                    return false
                }
            })
            show2()
        }
    }

    /**
     * This method handles statuses -2 to 3. Statuses 0, 1 and 3 get the cancel button. Statuses
     * -2, -1 and 2 hide it with INVISIBLE, so the button keeps its layout space. Any other status
     * leaves statusView and the button as they were.
     */
    fun bindLimitOrder(holder: OrderViewHolder, order: FutureGetOrderRequest.Order) {
        // protePrice is multiplied by the exchange rate before formatting. For example, 100.0 at a
        // rate of 7.0 becomes 700.0 before getPriceFormat() is applied.
        val price = convertPrice(order.protePrice)
        holder.apply {
            // Line three shows the limit price only when getEmptyTipType() returns 0; otherwise
            // lines three to five are all hidden. Lines four and five are set GONE in both
            // branches, so their state never depends on what the holder showed before.
            if (mFragment.getEmptyTipType() == 0) {
                lineThree.visibility = View.VISIBLE
                lineFour.visibility = View.GONE
                lineFive.visibility = View.GONE
                threeLabel.setText(R.string.order_price_limit)
                threeValue.text = FuturesViewConfig.getInstance().nativeCurrencyMark + mFragment.getPriceFormat().format(price)
            } else {
                lineThree.visibility = View.GONE
                lineFour.visibility = View.GONE
                lineFive.visibility = View.GONE
            }
            oneLabel.setText(R.string.order_ice_price_variance)
            twoLabel.setText(R.string.order_avg_amount)
            // depthRange and singleAvg get no exchange rate; only singleAvg goes through
            // amountFormat.
            oneValue.text = order.depthRange
            twoValue.text = String.format(amountFormat, Formats.formatNumberNoGrouping(order.singleAvg))
            when (order.status) {
                -2 -> {//供冰单异常取消
                    statusView.text = mContext.resources.getString(R.string.order_failed)
                    button.visibility = View.INVISIBLE
                }
                -1 -> {//已取消
                    statusView.setText(R.string.order_canceled)
                    button.visibility = View.INVISIBLE
                }
                0 -> {//待成交
                    statusView.text = mContext.resources.getString(R.string.pending)
                    button.setOnClickListener(cancelListener)
                    button.tag = order
                    button.visibility = View.VISIBLE
                }
                1 -> {//部分成交
                    statusView.text = mContext.resources.getString(R.string.order_ordered_part)
                    button.setOnClickListener(cancelListener)
                    button.tag = order
                    button.visibility = View.VISIBLE
                }
                2 -> {//完全成交
                    statusView.text = mContext.resources.getString(R.string.ordered)
                    button.visibility = View.INVISIBLE
                }
                3 -> {//暂停
                    statusView.text = mContext.resources.getString(R.string.order_pause)
                    button.setOnClickListener(cancelListener)
                    button.tag = order
                    button.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * All five lines are shown here. Unlike bindLimitOrder, status 2 is still cancellable,
     * completion is status 3, and status 4 is also cancellable. The same number therefore selects
     * different text in different binders, so each when block must be kept in step with its own
     * order kind.
     */
    fun bindSweepOrder(holder: OrderViewHolder, order: FutureGetOrderRequest.Order) {
        holder.apply {
            lineThree.visibility = View.VISIBLE
            lineFour.visibility = View.VISIBLE
            lineFive.visibility = View.VISIBLE
            oneLabel.setText(R.string.order_price_variance)
            twoLabel.setText(R.string.order_sweep_ratip)
            threeLabel.setText(R.string.order_per_limit)
            fourLabel.setText(R.string.order_price_limit)
            fiveLabel.setText(R.string.order_time_Interval)
            // priceRange, orderRatio and orderInterval are written as they arrive, with no rate or
            // formatting applied.
            oneValue.text = order.priceRange
            twoValue.text = order.orderRatio
            fiveValue.text = order.orderInterval
            val price = convertPrice(order.protePrice)
            // singleMax goes through amountFormat, while the converted protePrice fills line four
            // behind the currency mark.
            threeValue.text = String.format(amountFormat, Formats.formatNumberNoGrouping(order.singleMax))
            fourValue.text = FuturesViewConfig.getInstance().nativeCurrencyMark + mFragment.getPriceFormat().format(price)
            when (order.status) {
                -2 -> {//异常取消
                    statusView.text = mContext.resources.getString(R.string.order_failed)
                    button.visibility = View.INVISIBLE
                }
                -1 -> {//已取消
                    statusView.setText(R.string.order_canceled)
                    button.visibility = View.INVISIBLE
                }
                0 -> {//待成交
                    statusView.text = mContext.resources.getString(R.string.pending)
                    button.setOnClickListener(cancelListener)
                    button.tag = order
                    button.visibility = View.VISIBLE
                }
                1 -> {//部分成交
                    statusView.text = mContext.resources.getString(R.string.order_ordered_part)
                    button.setOnClickListener(cancelListener)
                    button.tag = order
                    button.visibility = View.VISIBLE
                }
                2 -> {//等待触发
                    statusView.text = mContext.resources.getString(R.string.order_wait)
                    button.setOnClickListener(cancelListener)
                    button.tag = order
                    button.visibility = View.VISIBLE
                }
                3 -> {//完全成交
                    statusView.text = mContext.resources.getString(R.string.ordered)
                    button.visibility = View.INVISIBLE
                }
                4 -> {//暂停
                    statusView.text = mContext.resources.getString(R.string.order_pause)
                    button.setOnClickListener(cancelListener)
                    button.tag = order
                    button.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * updateStatusAndRealPrice runs first and sets the status, button and lines three to five; the
     * labels and values for lines one and two are written afterwards. Both realPrice and
     * protePrice are multiplied by the exchange rate.
     */
    fun bindCallbackOrder(holder: OrderViewHolder, order: FutureGetOrderRequest.Order) {
        val realPrice = convertPrice(order.realPrice)
        val price = convertPrice(order.protePrice)
        updateStatusAndRealPrice(realPrice, holder, order)
        holder.apply {
            oneLabel.setText(R.string.order_callback_rate)
            twoLabel.setText(R.string.order_activate_price)
            oneValue.text = order.range
            twoValue.text = FuturesViewConfig.getInstance().nativeCurrencyMark + mFragment.getPriceFormat().format(price)
        }
    }

    /**
     * Callback and trigger rows share this method. It handles only statuses -2, -1, 0 and 1, and
     * only status 0 offers cancel; other values leave the status and button untouched. The real
     * price and real amount appear only when getEmptyTipType() is not 0, which is the reverse of
     * the limit-order test. Line five is hidden in every case.
     */
    private fun updateStatusAndRealPrice(realPrice: Double, holder: OrderViewHolder, order: FutureGetOrderRequest.Order) {
        holder.apply {
            when (order.status) {
                -2 -> {//异常取消
                    statusView.text = mContext.resources.getString(R.string.order_failed)
                    button.visibility = View.INVISIBLE
                }
                -1 -> {//已取消
                    statusView.setText(R.string.order_canceled)
                    button.visibility = View.INVISIBLE
                }
                0 -> {//等待触发
                    statusView.text = mContext.resources.getString(R.string.pending)
                    button.setOnClickListener(cancelListener)
                    button.tag = order
                    button.visibility = View.VISIBLE
                }
                1 -> {//完全成交
                    statusView.text = mContext.resources.getString(R.string.ordered)
                    button.visibility = View.INVISIBLE
                }
            }
            if (mFragment.getEmptyTipType() == 0) {
                lineThree.visibility = View.GONE
                lineFour.visibility = View.GONE
                lineFive.visibility = View.GONE
            } else {
                lineThree.visibility = View.VISIBLE
                lineFour.visibility = View.VISIBLE
                lineFive.visibility = View.GONE
                threeLabel.setText(R.string.order_real_price)
                fourLabel.setText(R.string.order_real_amount)
                // The caller has already multiplied realPrice by the rate, so it is not converted
                // again here.
                threeValue.text = FuturesViewConfig.getInstance().nativeCurrencyMark + mFragment.getPriceFormat().format(realPrice)
                fourValue.text = String.format(amountFormat, Formats.formatNumberNoGrouping(order.realAmount))
            }
        }
    }

    /**
     * price, triggerPrice and realPrice are each multiplied by the exchange rate. Line one shows
     * the trigger price and line two the order price.
     */
    fun bindTriggerOrder(holder: OrderViewHolder, order: FutureGetOrderRequest.Order) {
        val price = convertPrice(order.price)
        val triggerPrice = convertPrice(order.triggerPrice)
        val realPrice = convertPrice(order.realPrice)
        updateStatusAndRealPrice(realPrice, holder, order)
        holder.apply {
            oneLabel.setText(R.string.order_trigger_price)
            twoLabel.setText(R.string.order_price)
            // Both values are written only when nativeCurrencyMark is non-null; otherwise both
            // keep their earlier text.
            FuturesViewConfig.getInstance().nativeCurrencyMark?.also {
                oneValue.text = FuturesViewConfig.getInstance().nativeCurrencyMark + mFragment.getPriceFormat().format(triggerPrice)
                twoValue.text = FuturesViewConfig.getInstance().nativeCurrencyMark + mFragment.getPriceFormat().format(price)
            }
        }
    }

    /**
     * The steps run in a fixed order: volumes, price and average price, then status, then type,
     * then the systemType 2 link. Later steps overwrite oneValue and twoValue, so moving them
     * changes what a row shows.
     */
    fun bindFullOrder(holder: OrderViewHolder, order: FutureGetOrderRequest.Order) {
        holder.apply {
            // 1: volumes shown in contracts, otherwise in the base coin
            if (FuturesSettings.getAmountType(mContext) == 1) {
                // In this mode, amount and dealAmount are shown as received, with no coin lookup
                // or unitRatio.
                volumeView.text = Formats.formatNumberNoGrouping(order.amount)
                dealVolume.text = Formats.formatNumberNoGrouping(order.dealAmount)
                volumeLabel.setText(R.string.order_volume_cont)
                dealVolumeLabel.setText(R.string.order_filled_cont)
            } else {
                // unitRatio = unitAmount / price uses the raw price, not the rate-adjusted one.
                // With unitAmount 100, price 50 and amount 3, unitRatio is 2 and the volume shown
                // is 6. A price of 0 makes the quotient infinite or NaN.
                val unitRatio = order.unitAmount / order.price
                val item = FuturesCoinManager.instance.getCoinBySymbol(order.symbol)
                // If getCoinBySymbol finds no coin for the symbol, the volume labels and values
                // keep their earlier text.
                item?.also {
                    volumeLabel.text = mContext.getString(R.string.order_volume_all) + "(" + item.symbolMark + ")"
                    dealVolumeLabel.text = mContext.getString(R.string.order_filled_all) + "(" + item.symbolMark + ")"
                    volumeView.text = formatUp(FuturesViewConfig.getInstance().maxSizeDigit, order.amount * unitRatio)
                    dealVolume.text = formatUp(FuturesViewConfig.getInstance().maxSizeDigit, unitRatio * order.dealAmount)
                }
            }
            // Both the order price and the average price are multiplied by the exchange rate
            // before formatting.
            val price = convertPrice(order.price)
            val avgPrice = convertPrice(order.priceAvg)
            oneValue.text = FuturesViewConfig.getInstance().nativeCurrencyMark + mFragment.getPriceFormat().format(price)
            twoValue.text = FuturesViewConfig.getInstance().nativeCurrencyMark + mFragment.getPriceFormat().format(avgPrice)
            oneLabel.setText(R.string.order_price)
            twoLabel.setText(R.string.deal_average_price)
            // Statuses -1 and 2 hide the button, and statuses 0 and 1 attach the cancel listener.
            // Status 4 keeps the button visible but not clickable, labelled with the canceling
            // text. There is no case for -2 here.
            when (order.status) {
                -1 -> {//取消
                    statusView.setText(R.string.order_canceled)
                    button.visibility = View.INVISIBLE
                }
                0 -> {//进行中
                    statusView.setText(R.string.order_pending)
                    button.setOnClickListener(cancelListener)
                    button.tag = order
                    button.visibility = View.VISIBLE
                }
                1 -> {//部分成交
                    statusView.setText(R.string.order_partially)
                    button.setOnClickListener(cancelListener)
                    button.tag = order
                    button.visibility = View.VISIBLE
                }
                2 -> {//完全成交
                    statusView.setText(R.string.order_complete)
                    button.visibility = View.INVISIBLE
                }
                4 -> {//撤单中
                    statusView.setText(R.string.futures_orders_canceling)
                    button.isClickable = false
                    button.text = mContext.resources.getString(R.string.futures_orders_canceling)
                    button.visibility = View.VISIBLE
                }
            }
            // The type selects the label, the colour and the helper that fills lines three and
            // four. Types 1 and 2 show deposit and fee; types 3 and 4 show profit and fee. Within
            // each type, systemType chooses a more specific label, and values outside 1 to 5 fall
            // back to the trade-type label. Any other type clears the label and calls neither
            // helper, so lines three to five keep their earlier state.
            when (order.type) {
                1 -> {
                    when (order.systemType) {
                        1 -> typeView.setText(R.string.futures_orders_type_1_system_type_1)
                        2 -> typeView.setText(R.string.futures_orders_type_1_system_type_2)
                        3 -> typeView.setText(R.string.futures_orders_type_1_system_type_3)
                        4 -> {
                            typeView.setText(R.string.futures_orders_type_1_system_type_4)
                            // For systemType 4, the formatted price written above is replaced by a
                            // fixed string resource; each type branch does the same.
                            oneValue.setText(R.string.futures_orders_system_type_4_order_price)
                        }
                        5 -> typeView.setText(R.string.futures_orders_type_1_system_type_5)
                        else -> typeView.setText(R.string.futures_orders_trade_type_1)
                    }
                    typeView.setTextColor(greenColor)
                    leverage.setTextColor(greenColor)
                    bindDepositAndFee(holder, order)
                }
                2 -> {
                    when (order.systemType) {
                        1 -> typeView.setText(R.string.futures_orders_type_2_system_type_1)
                        2 -> typeView.setText(R.string.futures_orders_type_2_system_type_2)
                        3 -> typeView.setText(R.string.futures_orders_type_2_system_type_3)
                        4 -> {
                            typeView.setText(R.string.futures_orders_type_2_system_type_4)
                            oneValue.setText(R.string.futures_orders_system_type_4_order_price)
                        }
                        5 -> typeView.setText(R.string.futures_orders_type_2_system_type_5)
                        else ->
                            typeView.setText(R.string.futures_orders_trade_type_2)
                    }
                    typeView.setTextColor(redColor)
                    leverage.setTextColor(redColor)
                    bindDepositAndFee(holder, order)
                }
                3 -> {
                    when (order.systemType) {
                        1 -> typeView.setText(R.string.futures_orders_type_3_system_type_1)
                        2 -> typeView.setText(R.string.futures_orders_type_3_system_type_2)
                        3 -> typeView.setText(R.string.futures_orders_type_3_system_type_3)
                        4 -> {
                            typeView.setText(R.string.futures_orders_type_3_system_type_4)
                            oneValue.setText(R.string.futures_orders_system_type_4_order_price)
                        }
                        5 -> typeView.setText(R.string.futures_orders_type_3_system_type_5)
                        else ->
                            typeView.setText(R.string.futures_orders_trade_type_3)
                    }
                    typeView.setTextColor(redColor)
                    leverage.setTextColor(redColor)
                    bindProfitAndFee(holder, order)
                }
                4 -> {
                    when (order.systemType) {
                        1 -> typeView.setText(R.string.futures_orders_type_4_system_type_1)
                        2 -> typeView.setText(R.string.futures_orders_type_4_system_type_2)
                        3 -> typeView.setText(R.string.futures_orders_type_4_system_type_3)
                        4 -> {
                            typeView.setText(R.string.futures_orders_type_4_system_type_4)
                            oneValue.setText(R.string.futures_orders_system_type_4_order_price)
                        }
                        5 -> {
                            typeView.setText(R.string.futures_orders_type_4_system_type_5)
                        }
                        else -> typeView.setText(R.string.futures_orders_trade_type_4)
                    }
                    typeView.setTextColor(greenColor)
                    leverage.setTextColor(greenColor)
                    bindProfitAndFee(holder, order)
                }
                else -> typeView.text = ""
            }
            // This runs after twoValue was set to the average price, so for systemType 2 the link
            // text replaces it. The click still builds the dialog text from the avgPrice captured
            // above.
            if (order.systemType == 2) {
                twoValue.setText(R.string.futures_his_detail)
                twoValue.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val symbolPrice = FuturesViewConfig.getInstance().nativeCurrencyMark + mFragment.getPriceFormat().format(avgPrice)
                        showDetailDialog(order, symbolPrice, mContext)
                    }
                })
            } else {
                twoValue.isClickable = false
            }
        }
    }

    /**
     * The rate is read on every call, so a new rate takes effect on the next bind. Every displayed
     * price in this class passes through here, while bond, fee, closeProfit and the volume ratio
     * do not.
     */
    private fun convertPrice(price: Double): Double {
        return UserExchangeRate.getUsdCnyRate() * price
    }

    /**
     * The message is a TextView built in code and shown as the dialog's custom view. The 8 dp
     * padding and 48 dp minimum height are converted to pixels with the display density; at
     * density 2.0 they become 16 px and 96 px.
     */
    private fun showDetailDialog(order: FutureGetOrderRequest.Order, priceText: String, context: Context) {
        val resource = context.resources
        val metrics = resource.displayMetrics
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8F, metrics).toInt()
        val messageView = TextView(context).apply {
            setTextColor(Color.BLACK)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            minHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48F, metrics).toInt()
            setPadding(padding, padding, padding, padding)
            val contractSymbol = FuturesViewConfig.getInstance().getContractSymbol(order.symbol, order.contractId)
            // Type 4 takes futures_short and futures_rise, and every other type takes futures_long
            // and futures_fall.
            val sideText = when (order.type) {
                4 -> context.getString(R.string.futures_short)
                else -> context.getString(R.string.futures_long)
            }
            val trendText = when (order.type) {
                4 -> context.getString(R.string.futures_rise)
                else -> context.getString(R.string.futures_fall)
            }
            // leverRate appears twice in the message, once with an X suffix and once with %. If it
            // formats as 20, the arguments are 20X and 20%.
            val rate = Formats.formatNumberNoGrouping(order.leverRate)
            // contractSymbol is passed twice because the message template uses the contract symbol in two
            // places.
            text = context.getString(R.string.futures_his_alert_message, contractSymbol,
                    trendText, contractSymbol, sideText, "${rate}X", "${rate}%", priceText)
        }
        // setCancelable(false) is passed, and the positive callback dismisses the dialog itself.
        DialogBuilder(context).apply {
            setPositiveText(R.string.ok)
            setTitle(R.string.otc_alert)
            setCancelable(false)
            setCustomView(messageView)
            setCallback(DetailDialogCallback())
            show2()
        }
    }

    /**
     * The callback keeps no state. The positive press dismisses the dialog, and the cancel hook
     * adds nothing.
     */
    class DetailDialogCallback : DialogBuilder.ButtonCallback() {
        override fun onPositive(alert: DialogBuilder): Boolean {
            alert.dismiss()
            return false
        }

        override fun onCancel2(alert: DialogBuilder): Boolean {
            return false
        }
    }

    /**
     * Types 1 and 2 use this helper. Line three (the deposit) is hidden only when
     * getEmptyTipType() is 1, a different test from the limit and callback binders, which compare
     * with 0. The bond uses maxSizeDigit digits, while the fee always uses 8. Line four is always
     * shown and line five always hidden.
     */
    private fun bindDepositAndFee(holder: OrderViewHolder, order: FutureGetOrderRequest.Order) {
        if (mFragment.getEmptyTipType() == 1) {
            holder.lineThree.visibility = View.GONE
        } else {
            holder.lineThree.visibility = View.VISIBLE
            holder.threeLabel.setText(R.string.futures_orders_security_deposit)
            holder.threeValue.text = FuturesViewConfig.getInstance().getSymbolLabel(order.symbol) + formatUp(FuturesViewConfig.getInstance().maxSizeDigit, order.bond)
        }
        holder.lineFour.visibility = View.VISIBLE
        holder.lineFive.visibility = View.GONE
        holder.fourLabel.setText(R.string.futures_orders_fee)
        holder.fourValue.text = FuturesViewConfig.getInstance().getSymbolLabel(order.symbol) + formatUp(8, order.fee)
    }

    /**
     * Types 3 and 4 use this helper. Lines three and four are always shown, whatever
     * getEmptyTipType() returns, with closeProfit in place of the deposit and the same 8-digit
     * fee.
     */
    private fun bindProfitAndFee(holder: OrderViewHolder, order: FutureGetOrderRequest.Order) {
        holder.lineThree.visibility = View.VISIBLE
        holder.lineFive.visibility = View.GONE
        holder.threeLabel.setText(R.string.order_pl)
        holder.threeValue.text = FuturesViewConfig.getInstance().getSymbolLabel(order.symbol) + formatUp(FuturesViewConfig.getInstance().maxSizeDigit, order.closeProfit)
        holder.lineFour.visibility = View.VISIBLE
        holder.fourLabel.setText(R.string.futures_orders_fee)
        holder.fourValue.text = FuturesViewConfig.getInstance().getSymbolLabel(order.symbol) + formatUp(8, order.fee)
    }

    /**
     * The endpoint comes from FuturesOrdersFragment.currentOrderType read when the cancel is
     * confirmed, not from the order itself. TRIGGER, TRAIL, BERG and TWAP each have their own
     * strategy path, and every other type uses the trade path. The list must therefore still show
     * the order's type when the dialog is confirmed.
     */
    private fun cancelOrder(symbol: String, orderId: Long, contractId: Long) {
        val type = FuturesOrdersFragment.currentOrderType
        val path = when (type) {
            SelectArea.OrderType.TRIGGER -> "strategy/cancelPlan.do"
            SelectArea.OrderType.TRAIL -> "strategy/cancelTrack.do"
            SelectArea.OrderType.BERG -> "strategy/cancelIce.do"
            SelectArea.OrderType.TWAP -> "strategy/cancelInitiative.do"
            else -> "trade/cancelOrder.do"
        }
        // The request carries only orderId, symbol and contractId; the order's status and type are
        // not sent.
        val req = FutureCancelOrderRequest.FutureCancelOrderReq()
        req.orderId = orderId
        req.symbol = symbol
        req.contractId = contractId
        ServiceManager.getService<ApiService>(ApiService::class.java)
                .cancelFutureOrder(path, req)
                .subscribe(object : HttpCallback<BaseResp<FutureCancelOrderRequest.FutureCancelOrderRes>>(mContext) {
                    // Any failure shows the generic error toast and leaves the list as it is.
                    override fun onFail(ex: HttpException): Boolean {
                        R.string.err_common.showToastRes()
                        return false
                    }

                    // A null response does nothing. Code 0 reads currentOrderType again and passes
                    // it to onStrategyTypeChanged. Any other code shows the server's msg when it
                    // is non-null.
                    override fun onResponse(resp: BaseResp<FutureCancelOrderRequest.FutureCancelOrderRes>?): Boolean {
                        resp?.also {
                            if (it.code == 0) {
                                mFragment.onStrategyTypeChanged(FuturesOrdersFragment.currentOrderType)
                            } else {
                                it.msg?.showToastText()
                            }
                        }
                        return false
                    }

                })
    }
}
