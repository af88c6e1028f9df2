/*
 * Renders each row of an order-history list, and the adapter-wide entrustType picks which kind of
 * order the rows describe. onBindViewHolder looks up the coin pair for each order's symbol and
 * passes both to OrderViewHolder.bind. bind splits the pair into base and quote symbols and then
 * branches on entrustType. For the track, TWAP, iceberg and plan kinds it first sets which
 * optional rows are visible, then fills the shared fields through bindCommonFields, then relabels
 * and fills the price, average and money rows. Any other value renders an ordinary limit or market
 * order with a computed average deal price.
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
 * Reuses the inherited orders list, context, entrustType, findCoinPair and multiply from
 * OrderHistoryAdapter4, and only changes how rows are built and filled.
 */
class OrderHistoryAdapter2(context: Context) : OrderHistoryAdapter4(context) {

    /**
     * Both click registrations are overridden with empty bodies, so callbacks passed in are
     * discarded and rows get no item or cancel handling here.
     */
    override fun setOnItemClick(clickCancel: (Int) -> Unit) {
    }

    override fun setOnCancelClick(click: (Int) -> Unit) {
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
     * only so layout params are resolved.
     */
    override fun createItemViewHolder(group: ViewGroup?): RecyclerView.ViewHolder =
            OrderViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_history_new, group, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is OrderViewHolder) {
            // An order with a null symbol gets a null coin pair, and bind then works with null
            // symbols and digit lookups on a null item.
            holder.bind(orders[position], orders[position].symbol?.let { findCoinPair(it) })
        } else if (holder is EmptyViewHolder) {
            // The empty-state holder only receives the prompt text and is given no order.
            holder.setPrompt(context.getString(R.string.history_list_empty))
        }
    }

    /**
     * Inner so bind can read the adapter's context, entrustType and multiply.
     */
    inner class OrderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Views are looked up once per holder and kept as nullable references, so each setter
         * below is skipped if an id is absent from the layout.
         */
        private val typeText = view?.findView<TextView>(R.id.tv_order_type)
        private val volumeText = view?.findView<TextView>(R.id.tv_order_volume)
        private val volumeSymbolText = view?.findView<TextView>(R.id.tv_order_volume_symbol)
        private val filledText = view?.findView<TextView>(R.id.tv_order_filled)
        private val filledTitle = view?.findView<TextView>(R.id.order_filled)
        private val filledSymbolText = view?.findView<TextView>(R.id.tv_order_filled_symbol)
        private val priceText = view?.findView<TextView>(R.id.tv_order_price)
        private val priceTitle = view?.findView<TextView>(R.id.price_title)
        private val averagePriceText = view?.findView<TextView>(R.id.tv_deal_average_price)
        private val averageTitle = view?.findView<TextView>(R.id.average_title)
        private val statusText = view?.findView<TextView>(R.id.tv_order_status)
        private val createDateText = view?.findView<TextView>(R.id.tv_order_create_date)
        private val moneyText = view?.findView<TextView>(R.id.tv_order_money)
        private val moneyTitle = view?.findView<TextView>(R.id.money_title)
        private val leftSymbolText = view?.findView<TextView>(R.id.tv_order_left_symbol)
        private val rightSymbolText = view?.findView<TextView>(R.id.tv_order_right_symbol)
        private val priceLimitText = view?.findView<TextView>(R.id.tv_order_price_limit)
        private val priceLimitTitle = view?.findView<TextView>(R.id.price_limit_title)
        private val entrustIntervalText = view?.findView<TextView>(R.id.tv_entrust_interval)
        private val entrustIntervalTitle = view?.findView<TextView>(R.id.entrust_interval_title)
        private val dividerLine = view?.findView<View>(R.id.line_vertical)

        fun bind(order: MergeOrder, item: CoinPairsBean.CoinPairsItem?) {
            // Expects the pair symbol to contain "_", because index 1 is read from the split; for
            // example "btc_usdt" gives BTC as base and USDT as quote.
            val symbols = item?.symbol?.split("_")
            val baseSymbol = symbols?.get(0)?.uppercase()
            val quoteSymbol = symbols?.get(1)?.uppercase()
            leftSymbolText?.setText(baseSymbol)
            rightSymbolText?.setText("/" + quoteSymbol)
            filledSymbolText?.setText("(" + baseSymbol + ")")
            // Holders are recycled, so every branch sets visibility and titles afresh instead of
            // relying on what an earlier row left behind.
            when(entrustType) {
                "track_entrust" -> {
                    // For track orders the volume coin is the quote symbol when type is 1 and the
                    // base symbol otherwise.
                    hideFieldsForTrack()
                    bindCommonFields(order, item, if (order.type == 1) quoteSymbol else baseSymbol)
                    priceTitle?.setText(context.getString(R.string.spot_order_correction_back_range))
                    // The stored ratio is scaled by 100 through multiply with the "*" operator
                    // before the percent sign is added, so 0.05 shows as 5%.
                    priceText?.setText("${multiply(order.priceRange, 100.toString(), "*").toDouble()
                            .toPlainNumberString()}%")
                    averageTitle?.setText(context.getString(R.string.spot_order_activate_price))
                    // The activation price uses the pair's price precision, not its amount
                    // precision.
                    averagePriceText?.setText("${scaledString(getPriceDigit(item), order.activatePrice)} $quoteSymbol")
                }
                "twap_entrust" -> {
                    // TWAP is the only branch that shows the price-limit and interval rows.
                    showAllFields()
                    bindCommonFields(order, item, baseSymbol)
                    filledTitle?.setText(context.getString(R.string.order_filled))
                    order.filledSize?.let {
                        filledText?.setText(scaledString(getAmountDigit(item), it))
                    }
                    priceTitle?.setText(context.getString(R.string.spot_order_sweep_range))
                    priceText?.setText("${multiply(order.sweepRange, 100.toString(), "*").toDouble()
                            .toPlainNumberString()}%")
                    averageTitle?.setText(context.getString(R.string.spot_order_sweep_rate))
                    averagePriceText?.setText("${multiply(order.sweepProportion, 100.toString(), "*").toDouble()
                            .toPlainNumberString()}%")
                    // The money row is relabelled here to show the single-order amount limit, in
                    // the base coin.
                    moneyTitle?.setText(context.getString(R.string.spot_single_amount_limit))
                    // When singleAmount is null or empty, the money text shows a placeholder.
                    if (!order.singleAmount.isNullOrEmpty())
                        moneyText?.setText(scaledString(getAmountDigit(item), order.singleAmount) + " " + baseSymbol)
                    else
                        moneyText?.setText("—.—")
                    priceLimitTitle?.setText(context.getString(R.string.spot_order_price_limit))
                    priceLimitText?.setText("${scaledString(getPriceDigit(item), order.continuousPrice)} $quoteSymbol")
                    // The interval is printed raw with an " S" suffix and is not scaled.
                    entrustIntervalText?.setText("${order.entrustInterval} S")
                }
                "iceberg_entrust" -> {
                    // For iceberg orders the filled row is relabelled as the entrusted amount.
                    showBasicFields()
                    bindCommonFields(order, item, baseSymbol)
                    filledTitle?.setText(context.getString(R.string.spot_order_entrusted))
                    order.filledSize?.let {
                        filledText?.setText(scaledString(getAmountDigit(item), it))
                    }
                    priceTitle?.setText(context.getString(R.string.spot_order_entrust_depth))
                    priceText?.setText("${
                    multiply(order.priceWrap, 100.toString(), "*").toDouble()
                            .toPlainNumberString()}%")
                    averageTitle?.setText(context.getString(R.string.spot_order_single_average))
                    if (!order.singleAvg.isNullOrEmpty()) {
                        // The single average uses amount precision and the base symbol, unlike the
                        // price-based average rows elsewhere.
                        averagePriceText?.setText("${scaledString(getAmountDigit(item), order.singleAvg!!)} $baseSymbol")
                    } else {
                        averagePriceText?.setText("—.—")
                    }
                    // The money row is reused for the price limit here, because showBasicFields
                    // keeps the dedicated price-limit row hidden.
                    moneyTitle?.setText(context.getString(R.string.spot_order_price_limit))
                    moneyText?.setText("${scaledString(getPriceDigit(item), order.continuousPrice)} $quoteSymbol")
                }
                "plan_entrust" -> {
                    // Plan orders show only the type, volume, price, average, status and date
                    // rows.
                    hideExtraFields()
                    bindCommonFields(order, item, baseSymbol)
                    priceTitle?.setText(context.getString(R.string.order_price))
                    priceText?.setText("${scaledString(getPriceDigit(item), order.tradeCnyPrice)} $quoteSymbol")
                    averageTitle?.setText(context.getString(R.string.spot_order_trigger_price))
                    // Direction "1" means trigger at or above the price and any other value means
                    // at or below, so "1" with 100 USDT reads "≥100 USDT".
                    val sign = if (order.direction == "1") "≥" else "≤"
                    averagePriceText?.setText("$sign" + scaledString(getPriceDigit(item), order.triggerCnyPrice) + " $quoteSymbol")
                }
                else -> {
                    // The default path is for ordinary orders, and the shared rows are filled
                    // inline rather than through bindCommonFields.
                    showCommonFields()
                    priceTitle?.setText(context.getString(R.string.order_price))
                    averageTitle?.setText(context.getString(R.string.deal_average_price))
                    moneyTitle?.setText(context.getString(R.string.order_money))
            // Here side is compared as a Byte, and 1 means buy (green); any other value, or null,
            // is coloured as sell.
            if (order.side?.equals(1.toByte()) == true) {
                typeText?.setTextColor(itemView.context.resources.getColor(R.color.primary_green_color))
            } else {
                typeText?.setTextColor(itemView.context.resources.getColor(R.color.primary_red_color))
            }
            // Status and date come from different fields and a different status mapping than
            // bindCommonFields, which uses getSpotStatusRes and createdDate.
            order.status?.let { statusText?.setText(getOrderStatusRes(it)) }
            createDateText?.setText(order.createTime?.formatDateTime())
            if (!order.size.isNullOrEmpty())
                volumeText?.setText(scaledString(getAmountDigit(item), order.size!!))
            volumeSymbolText?.setText("(" + baseSymbol + ")")
            filledTitle?.setText(context.getString(R.string.order_filled))
            order.filledSize?.let {
                filledText?.setText(scaledString(getAmountDigit(item), it))
            }
            // orderType 0 is a limit order. The price is shown as the raw string, and the money is
            // price times size at price precision, so "2" × "3" shows 6.
            if (order.orderType == 0) {
                if (order.side?.equals(1.toByte()) == true)
                    typeText?.setText(R.string.limit_buy)
                else
                    typeText?.setText(R.string.limit_sell)
                priceText?.setText(order.price + " " + quoteSymbol)
                if (!order.price.isNullOrEmpty() && !order.size.isNullOrEmpty()) {
                    moneyText?.setText("${scaledString(getPriceDigit(item), multiply(order.price!!, order.size!!, "*"))} $quoteSymbol")
                }
            } else {
                // For a market buy the volume is unknown, so the spent quote amount fills the
                // money row; for a market sell the money is unknown.
                if (order.side?.equals(1.toByte()) == true) {
                    typeText?.setText(R.string.market_buy)
                    volumeText?.setText("—.—")
                    if (!order.quoteSize.isNullOrEmpty())
                        moneyText?.setText("${scaledString(getPriceDigit(item), order.quoteSize!!)} $quoteSymbol")
                    else
                        moneyText?.setText("—.—")
                } else {
                    typeText?.setText(R.string.market_sell)
                    moneyText?.setText("—.—")
                }
                priceText?.setText(itemView.context.resources.getString(R.string.market_price))
            }

            // Average deal price is the executed value divided by the filled size
            if (!order.filledSize.isNullOrEmpty() && java.lang.Double.parseDouble(order.filledSize!!) > 0) {
                // Average deal price is executedValue divided by the parsed filled size, rounded
                // down to price precision; 300 over 3 gives 100. If executedValue is null, the
                // decimal pattern for that precision is shown instead.
                order.executedValue?.let {
                    averagePriceText?.setText("${formatRoundDown(getPriceDigit(item), it.div(java.lang.Double.parseDouble(order.filledSize!!)))} $quoteSymbol")
                } ?: averagePriceText?.setText(decimalPattern(getPriceDigit(item)) + " $quoteSymbol")
            } else {
                // A missing or zero filled size also falls back to the decimal pattern, which also
                // avoids dividing by zero.
                averagePriceText?.setText(decimalPattern(getPriceDigit(item)) + " $quoteSymbol")
            }
                }
            }
        }

        /**
         * Shows the same rows as showBasicFields.
         */
        private fun showCommonFields() {
            showBasicFields()
        }

        /**
         * Only the optional rows are hidden. Type, volume, price, average, status and date keep
         * whatever visibility they already had.
         */
        private fun hideExtraFields() {
            dividerLine?.visibility = View.GONE
            filledText?.visibility = View.GONE
            filledTitle?.visibility = View.GONE
            filledSymbolText?.visibility = View.GONE
            moneyText?.visibility = View.GONE
            moneyTitle?.visibility = View.GONE
            priceLimitText?.visibility = View.GONE
            priceLimitTitle?.visibility = View.GONE
            entrustIntervalText?.visibility = View.GONE
            entrustIntervalTitle?.visibility = View.GONE
        }

        /**
         * Track orders hide the same rows as plan orders.
         */
        private fun hideFieldsForTrack() {
            hideExtraFields()
        }

        /**
         * Shows the filled and money rows and the divider, and hides the price-limit and interval
         * rows that only TWAP uses.
         */
        private fun showBasicFields() {
            dividerLine?.visibility = View.VISIBLE
            filledText?.visibility = View.VISIBLE
            filledTitle?.visibility = View.VISIBLE
            filledSymbolText?.visibility = View.VISIBLE
            moneyText?.visibility = View.VISIBLE
            moneyTitle?.visibility = View.VISIBLE
            priceLimitText?.visibility = View.GONE
            priceLimitTitle?.visibility = View.GONE
            entrustIntervalText?.visibility = View.GONE
            entrustIntervalTitle?.visibility = View.GONE
        }

        /**
         * Sets all ten optional views to VISIBLE, including the two row pairs that showBasicFields
         * hides.
         */
        private fun showAllFields() {
            dividerLine?.visibility = View.VISIBLE
            filledText?.visibility = View.VISIBLE
            filledTitle?.visibility = View.VISIBLE
            filledSymbolText?.visibility = View.VISIBLE
            moneyText?.visibility = View.VISIBLE
            moneyTitle?.visibility = View.VISIBLE
            priceLimitText?.visibility = View.VISIBLE
            priceLimitTitle?.visibility = View.VISIBLE
            entrustIntervalText?.visibility = View.VISIBLE
            entrustIntervalTitle?.visibility = View.VISIBLE
        }

        /**
         * Here type 1 means buy (green) and any other value, including null, means sell (red). The
         * volume comes from tradeAmount and is shown only when non-empty, and coin is the label
         * shown next to it.
         */
        private fun bindCommonFields(order: MergeOrder, item: CoinPairsBean.CoinPairsItem?, coin: String?) {
            if (order.type != 1) {
                typeText?.setTextColor(itemView.context.resources.getColor(R.color.primary_red_color))
                typeText?.setText(context.getString(R.string.spot_order_sell))
            } else {
                typeText?.setTextColor(itemView.context.resources.getColor(R.color.primary_green_color))
                typeText?.setText(context.getString(R.string.spot_order_buy))
            }
            order.status?.let { statusText?.setText(getSpotStatusRes(it)) }
            createDateText?.setText(order.createdDate?.formatDateTime())
            if (!order.tradeAmount.isNullOrEmpty())
                volumeText?.setText(scaledString(getAmountDigit(item), order.tradeAmount!!))
            volumeSymbolText?.setText("(" + coin + ")")
        }

    }
}
