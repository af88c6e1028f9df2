/*
 * Binds spot order history rows for a RecyclerView. Each row is filled according to the adapter's
 * entrustType string: common, iceberg, plan, track and TWAP orders each map different MergeOrder
 * fields onto the same labelled text views. onBindViewHolder looks up the coin pair for each
 * order, passes both to OrderViewHolder.bind, and attaches click handlers that report the row
 * position to the stored callbacks. bind sets the texts for the current type, switches the
 * optional rows on or off through the visibility helpers, and then shows or hides the cancel
 * button based on the order status. An EmptyViewHolder gets a prompt instead.
 */
package com.caltezo.okex.ui.spot.orderhistory

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.bean.common.CoinPairsBean
import com.caltezo.biz.bean.spot.order.MergeOrder
import com.caltezo.core.ktx.decimalPattern
import com.caltezo.core.ktx.findView
import com.caltezo.core.ktx.formatDateTime
import com.caltezo.core.ktx.formatRoundDown
import com.caltezo.core.ktx.scaledString
import com.caltezo.core.ktx.toPlainNumberString
import com.caltezo.okex.R
import com.caltezo.okex.coin.getAmountDigit
import com.caltezo.okex.coin.getOrderStatusRes
import com.caltezo.okex.coin.getPriceDigit
import com.caltezo.okex.coin.getSpotStatusRes

/**
 * Uses orders, entrustType and context from OrderHistoryAdapter4, and supplies its own row layout
 * and binding.
 */
class OrderHistoryAdapter3(context: Context) : OrderHistoryAdapter4(context) {

    /**
     * Run with the row position when a whole row is tapped, and only for common_entrust lists;
     * setOnCancelClick fills it.
     */
    private var clickListener: ((position: Int) -> Unit)? = null
    /**
     * Run with the row position when a row's cancel view is tapped; setOnItemClick fills it.
     */
    private var cancelListener: ((position: Int) -> Unit)? = null

    /**
     * The callback given here is stored in cancelListener, so onBindViewHolder runs it from the
     * cancel view's click.
     */
    override fun setOnItemClick(clickCancel: (position: Int) -> Unit) {
        cancelListener = clickCancel
    }

    /**
     * The callback given here is stored in clickListener, so onBindViewHolder runs it from a tap
     * on the row itself.
     */
    override fun setOnCancelClick(click: (position: Int) -> Unit) {
        clickListener = click
    }

    /**
     * The view is inflated without attaching, because RecyclerView attaches the view of the
     * returned holder itself.
     */
    override fun createItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.list_item_order_new, parent, false)
        return OrderViewHolder(view)
    }

    /**
     * Only OrderViewHolder rows get data and listeners; any other holder type that is not
     * EmptyViewHolder is left untouched.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is OrderViewHolder) {
            // The coin pair comes from the order symbol; a null symbol passes null, which bind
            // handles through safe calls.
            holder.bind(orders[position], orders[position].symbol?.let { findCoinPair(it) })
            // Both listeners are set again on every bind, so a recycled holder reports the
            // position it was most recently bound to, as captured at bind time.
            holder.cancelView?.setOnClickListener {
                cancelListener?.let { listener -> listener(position) }
            }
            holder.itemView?.setOnClickListener {
                // For iceberg, plan, track and TWAP lists a row tap does nothing, but the cancel
                // view still responds.
                if (entrustType == "common_entrust") { //默认类型才响应条目点击
                    clickListener?.let { listener -> listener(position) }
                }

            }
        } else if (holder is EmptyViewHolder) {
            holder.setPrompt(context.getString(R.string.order_list_empty))
        }
    }

    /**
     * This is an inner class so bind can read the adapter's entrustType and context. Every view
     * reference is nullable and every write uses a safe call, so a layout that lacks an id just
     * skips that field.
     */
    inner class OrderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val typeText = view?.findView(R.id.tv_order_type) as TextView?
        val cancelView: TextView? = view?.findView(R.id.tv_order_cancel) as TextView?
        private val volumeText = view?.findView(R.id.tv_order_volume) as TextView?
        private val volumeSymbolText = view?.findView(R.id.tv_order_volume_symbol) as TextView?
        private val filledText = view?.findView(R.id.tv_order_filled) as TextView?
        private val filledLabel = view?.findView(R.id.order_filled) as TextView?
        private val filledSymbolText = view?.findView(R.id.tv_order_filled_symbol) as TextView?
        private val priceText = view?.findView(R.id.tv_order_price) as TextView?
        private val priceTitle = view?.findView(R.id.price_title) as TextView?
        private val averagePriceText = view?.findView(R.id.tv_deal_average_price) as TextView?
        private val averageTitle = view?.findView(R.id.average_title) as TextView?
        private val statusText = view?.findView(R.id.tv_order_status) as TextView?
        private val createDateText = view?.findView(R.id.tv_order_create_date) as TextView?
        private val leftSymbolText = view?.findView(R.id.tv_order_left_symbol) as TextView?
        private val rightSymbolText = view?.findView(R.id.tv_order_right_symbol) as TextView?
        private val moneyText = view?.findView(R.id.tv_order_money) as TextView?
        private val moneyTitle = view?.findView(R.id.money_title) as TextView?
        private val priceLimitText = view?.findView(R.id.tv_order_price_limit) as TextView?
        private val priceLimitTitle = view?.findView(R.id.price_limit_title) as TextView?
        private val entrustIntervalText = view?.findView(R.id.tv_entrust_interval) as TextView?
        private val entrustIntervalTitle = view?.findView(R.id.entrust_interval_title) as TextView?
        private val lineView = view?.findView<View>(R.id.line_vertical)

        /**
         * Works in three stages: pair symbols, then the fields for the current entrustType, then
         * cancel-button visibility. Holders are recycled, so every branch runs a visibility
         * helper; otherwise rows shown or hidden for one order type would carry over to the next.
         */
        fun bind(order: MergeOrder, coin: CoinPairsBean.CoinPairsItem?) {
            // Expects base_quote form: "btc_usdt" gives leftSymbol BTC and rightSymbol USDT, shown
            // as BTC and /USDT. A symbol without an underscore splits into one element, so get(1)
            // would throw.
            val symbolArray = coin?.symbol?.split("_")
            val leftSymbol = symbolArray?.get(0)?.uppercase()
            val rightSymbol = symbolArray?.get(1)?.uppercase()
            leftSymbolText?.text = leftSymbol
            rightSymbolText?.text = "/$rightSymbol"
            filledSymbolText?.text = "($leftSymbol)"
            when (entrustType) {
                "iceberg_entrust" -> {
                    // Visibility is set first here; the text writes that follow do not change it,
                    // so the six basic optional views show and the price-limit and interval rows
                    // stay gone.
                    showBasicFields()
                    bindTypeRow(order, coin, leftSymbol)
                    filledLabel?.text = context.getString(R.string.spot_order_entrusted)
                    // The filled row is relabelled as entrusted but still shows filledSize at
                    // amount precision.
                    order.filledSize?.let { filledText?.text = scaledString(getAmountDigit(coin), it) }
                    priceTitle?.text = context.getString(R.string.spot_order_entrust_depth)
                    // priceWrap goes through multiply with "100" and is shown with a % sign, so a
                    // stored fraction such as 0.05 becomes 5.0 before formatting.
                    priceText?.text = "${multiply(order.priceWrap, "100", "*").toDouble().toPlainNumberString()}%"
                    averageTitle?.text = context.getString(R.string.spot_order_single_average)
                    val singleAvg = order.singleAvg
                    // When singleAvg is null or empty, decimalPattern's output for the amount
                    // precision is shown instead.
                    if (!singleAvg.isNullOrEmpty())
                        averagePriceText?.text = "${scaledString(getAmountDigit(coin), singleAvg)} $leftSymbol"
                    else
                        averagePriceText?.text = "${decimalPattern(getAmountDigit(coin))} $leftSymbol"
                    moneyTitle?.text = context.getString(R.string.spot_order_price_limit)
                    // In this branch the money row carries the price limit, taken from
                    // continuousPrice at price precision.
                    moneyText?.text = "${scaledString(getPriceDigit(coin), order.continuousPrice)} $rightSymbol"
                }
                "plan_entrust" -> {
                    // Plan orders never call showBasicFields. The hideAllFields call at the end
                    // removes the filled, money, price-limit and interval rows, which leaves type,
                    // volume, status, date, price and trigger.
                    bindTypeRow(order, coin, leftSymbol)
                    priceTitle?.text = context.getString(R.string.order_price)
                    priceText?.text = "${scaledString(getPriceDigit(coin), order.tradeCnyPrice)} $rightSymbol"
                    averageTitle?.text = context.getString(R.string.spot_order_trigger_price)
                    averagePriceText?.text =
                            StringBuilder().append("")
                                    .append(if (order.direction == "1") "≥" else "≤")
                                    .append("")
                                    .append(scaledString(getPriceDigit(coin), order.triggerCnyPrice)).append(' ')
                                    .append(rightSymbol).toString()

                    hideAllFields()
                }
                "track_entrust" -> {
                    // For track orders, a buy (type 1) labels the volume with the quote symbol and
                    // a sell labels it with the base symbol.
                    bindTypeRow(order, coin, if (order.type == 1) rightSymbol else leftSymbol)
                    priceTitle?.text = context.getString(R.string.spot_order_correction_back_range)
                    priceText?.text = "${multiply(order.priceRange, "100", "*").toDouble().toPlainNumberString()}%"
                    averageTitle?.text = context.getString(R.string.spot_order_activate_price)
                    averagePriceText?.text = "${scaledString(getPriceDigit(coin), order.activatePrice)} $rightSymbol"
                    // Behaves the same as hideAllFields, so track rows keep only type, volume,
                    // status, date, callback range and activate price.
                    resetFields()
                }
                "twap_entrust" -> {
                    bindTypeRow(order, coin, leftSymbol)
                    filledLabel?.text = context.getString(R.string.order_filled)
                    order.filledSize?.let { filledText?.text = scaledString(getAmountDigit(coin), it) }
                    // Sweep range and sweep proportion both go through multiply with "100" and are
                    // shown as percentages, the same way as the iceberg depth.
                    priceTitle?.text = context.getString(R.string.spot_order_sweep_range)
                    priceText?.text = "${multiply(order.sweepRange, "100", "*").toDouble().toPlainNumberString()}%"
                    averageTitle?.text = context.getString(R.string.spot_order_sweep_rate)
                    averagePriceText?.text = "${multiply(order.sweepProportion, "100", "*").toDouble().toPlainNumberString()}%"

                    moneyTitle?.text = context.getString(R.string.spot_single_amount_limit)
                    // The single amount is written only when it is non-null and non-empty, at
                    // amount precision with the base symbol.
                    order.singleAmount?.let {
                        if (!it.isNullOrEmpty()) {
                            moneyText?.text = "${scaledString(getAmountDigit(coin), it)} $leftSymbol"
                        }
                    }
                    priceLimitTitle?.text = context.getString(R.string.spot_order_price_limit)
                    priceLimitText?.text = "${scaledString(getPriceDigit(coin), order.continuousPrice)} $rightSymbol"
                    // entrustInterval is printed as it is with an S suffix, so 30 shows as "30 S".
                    entrustIntervalText?.text = "${order.entrustInterval} S"
                    // This is the only branch that shows the price-limit and interval rows.
                    showAllFields()
                }
                else -> {                    // 默认的类型
                    // Common orders read createTime, size and getOrderStatusRes, while the other
                    // branches read createdDate, tradeAmount and getSpotStatusRes through
                    // bindTypeRow.
                    priceTitle?.text = context.getString(R.string.order_price)
                    averageTitle?.text = context.getString(R.string.deal_average_price)
                    moneyTitle?.text = context.getString(R.string.order_money)
                    // A side of 1 (compared as a Byte) is coloured green and any other side red;
                    // the label text is chosen later from orderType.
                    if (order.side == 1.toByte()) {
                        typeText?.apply { this.setTextColor(itemView.context.resources.getColor(R.color.primary_green_color)) }
                    } else {
                        typeText?.apply { this.setTextColor(itemView.context.resources.getColor(R.color.primary_red_color)) }
                    }
                    order.status?.let { statusText?.setText(getOrderStatusRes(it)) }
                    createDateText?.text = order.createTime?.formatDateTime()
                    val amount = order.size
                    if (!amount.isNullOrEmpty()) {
                        volumeText?.text = scaledString(getAmountDigit(coin), amount)
                    }
                    volumeSymbolText?.text = "($leftSymbol)"
                    filledLabel?.text = context.getString(R.string.order_filled)
                    val filledAmount = order.filledSize
                    if (!filledAmount.isNullOrEmpty()) {
                        filledText?.text = scaledString(getAmountDigit(coin), filledAmount)
                    }
                    if (order.orderType == 0) {  //限价单
                        if (order.side == 1.toByte()) {
                            typeText?.setText(R.string.limit_buy)
                        } else {
                            typeText?.setText(R.string.limit_sell)
                        }
                        // The limit price is shown exactly as received, with no precision scaling.
                        priceText?.text = "${order.price} $rightSymbol"

                        val price = order.price
                        if (!price.isNullOrEmpty()) {
                            val numsize = order.size
                            if (!numsize.isNullOrEmpty()) {
                                // Price and size are combined through multiply with "*" and scaled
                                // to the pair's price digits. This happens only when both strings
                                // are non-empty.
                                moneyText?.text = "${scaledString(getPriceDigit(coin), multiply(price, numsize, "*"))} $rightSymbol"
                            }
                        }
                    } else {                                 //市价单
                        if (order.side == 1.toByte()) {        //买入
                            typeText?.setText(R.string.market_buy)
                            // Market buys show a dash for volume and take money from quoteSize.
                            // Market sells keep size as the volume and show a dash for money.
                            volumeText?.text = "—.—"
                            order.quoteSize?.let {
                                if (!it.isNullOrEmpty()) {
                                    moneyText?.text = "${scaledString(getPriceDigit(coin), it)} $rightSymbol"
                                }
                            }
                        } else {                              //卖出
                            typeText?.setText(R.string.market_sell)
                            moneyText?.text = "—.—"
                        }
                        priceText?.text = itemView.context.resources.getString(R.string.market_price)
                    }
                    val filledQuantity = order.filledSize
                    // The average is executedValue divided by the filled quantity, rounded down to
                    // price digits, so 300.0 over a filled "2" gives 150. An empty or zero fill
                    // skips the division and shows decimalPattern's output.
                    if (!filledQuantity.isNullOrEmpty() && filledQuantity.toDouble() > 0) {
                        val dealPriceSum = order.executedValue
                        if (dealPriceSum != null) {
                            averagePriceText?.text = "${formatRoundDown(getPriceDigit(coin), dealPriceSum / filledQuantity.toDouble())} $rightSymbol"
                        } else {
                            averagePriceText?.text = "${decimalPattern(getPriceDigit(coin))} $rightSymbol"
                        }
                    } else {
                        averagePriceText?.text = "${decimalPattern(getPriceDigit(coin))} $rightSymbol"
                    }
                    // Only sets visibility: the basic optional rows go on, and the price-limit and
                    // interval rows go off.
                    showDefaultFields()
                }
            }
            //状态为 3 或 -1 时隐藏撤单按钮
            when (order.status) {
                3 -> {
                    // INVISIBLE rather than GONE keeps the button's space, so the row layout does
                    // not shift between statuses.
                    cancelView?.visibility = View.INVISIBLE
                }
                -1 -> {
                    cancelView?.visibility = View.INVISIBLE
                }
                else -> {
                    // Any other status, null included, shows the cancel button.
                    cancelView?.visibility = View.VISIBLE
                }
            }
        }

        /**
         * Shared by the iceberg, plan, track and TWAP branches. Type 1 shows as a green buy and
         * anything else as a red sell. It then fills status, created date and tradeAmount at
         * amount precision, and leftSymbol serves only as the unit label in parentheses.
         */
        private fun bindTypeRow(order: MergeOrder, coin: CoinPairsBean.CoinPairsItem?, leftSymbol: String?) {
            if (order.type == 1) {
                typeText?.apply { this.setTextColor(itemView.context.resources.getColor(R.color.primary_green_color)) }
                typeText?.text = context.getString(R.string.spot_order_buy)
            } else {
                typeText?.apply { this.setTextColor(itemView.context.resources.getColor(R.color.primary_red_color)) }
                typeText?.text = context.getString(R.string.spot_order_sell)
            }
            order.status?.let { statusText?.setText(getSpotStatusRes(it)) }
            createDateText?.text = order.createdDate?.formatDateTime()
            val amount = order.tradeAmount
            if (!amount.isNullOrEmpty()) {
                volumeText?.text = scaledString(getAmountDigit(coin), amount)
            }
            volumeSymbolText?.text = "($leftSymbol)"
        }


        /**
         * Alias for showBasicFields, used at the end of the common-order branch.
         */
        private fun showDefaultFields() {
            showBasicFields()
        }

        /**
         * Hides every optional view, the vertical line included. The type, volume, price, average,
         * status and date views are never touched here.
         */
        private fun hideAllFields() {
            lineView?.visibility = View.GONE
            filledText?.visibility = View.GONE
            filledLabel?.visibility = View.GONE
            filledSymbolText?.visibility = View.GONE
            moneyText?.visibility = View.GONE
            moneyTitle?.visibility = View.GONE
            priceLimitText?.visibility = View.GONE
            priceLimitTitle?.visibility = View.GONE
            entrustIntervalText?.visibility = View.GONE
            entrustIntervalTitle?.visibility = View.GONE
        }

        /**
         * Same effect as hideAllFields; only the track branch uses it.
         */
        private fun resetFields() {
            hideAllFields()
        }

        /**
         * Turns on the line, filled and money rows. It also turns the price-limit and interval
         * rows off explicitly, in case a TWAP bind left them visible on this holder.
         */
        private fun showBasicFields() {
            lineView?.visibility = View.VISIBLE
            filledText?.visibility = View.VISIBLE
            filledLabel?.visibility = View.VISIBLE
            filledSymbolText?.visibility = View.VISIBLE
            moneyText?.visibility = View.VISIBLE
            moneyTitle?.visibility = View.VISIBLE
            priceLimitText?.visibility = View.GONE
            priceLimitTitle?.visibility = View.GONE
            entrustIntervalText?.visibility = View.GONE
            entrustIntervalTitle?.visibility = View.GONE
        }

        /**
         * Turns on every optional view; only the TWAP branch calls it.
         */
        private fun showAllFields() {
            lineView?.visibility = View.VISIBLE
            filledText?.visibility = View.VISIBLE
            filledLabel?.visibility = View.VISIBLE
            filledSymbolText?.visibility = View.VISIBLE
            moneyText?.visibility = View.VISIBLE
            moneyTitle?.visibility = View.VISIBLE
            priceLimitText?.visibility = View.VISIBLE
            priceLimitTitle?.visibility = View.VISIBLE
            entrustIntervalText?.visibility = View.VISIBLE
            entrustIntervalTitle?.visibility = View.VISIBLE
        }

    }
}
