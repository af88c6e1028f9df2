/*
 * Shows index tickers as rows of coin name, last price and percent change, colored green, red or
 * gray by the sign of the change. setItems replaces the backing list, and getItemCount caps how
 * many rows get bound. Clicking a row reports its symbol, coin name and kline type to the listener
 * the adapter holds. The price text depends on klineType, the price-type setting and the shared
 * USD-to-CNY rate.
 */
package com.caltezo.okex.ui.home.pricelimit

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.bean.IndexTicker
import com.caltezo.biz.futures.settings.FuturesSettings
import com.caltezo.biz.util.ExchangeRates
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.formatRoundDown
import com.caltezo.core.ktx.formatSignedPercent
import com.caltezo.core.ktx.formatZeroPadded
import com.caltezo.okex.R
import com.caltezo.okex.config.HomeFeatures
import com.caltezo.okex.config.isHomeFeatureEnabled

class IndexTickerAdapter(val context: Context) : RecyclerView.Adapter<IndexTickerAdapter.IndexTickerViewHolder>() {

    private val items: ArrayList<IndexTicker> = arrayListOf()

    /**
     * Read when a row is clicked, not when it is bound, so a listener set after binding still gets
     * clicks; while it is null, clicks do nothing.
     */
    var listener: OnItemClickListener? = null
        private set

    /**
     * Copies the elements into the adapter's own list, so later adds or removes on newItems do not
     * change the rows.
     */
    fun setItems(newItems: ArrayList<IndexTicker>) {
        items.clear()
        items.addAll(newItems)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IndexTickerViewHolder {
        return IndexTickerViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.item_home_price_limit, parent, false
            )
        )
    }

    // Shows at most 5 items unless the feature is enabled.
    override fun getItemCount(): Int {
        // With the feature off and 8 items this returns 5, so positions 5 to 7 are never bound.
        return if (isHomeFeatureEnabled(HomeFeatures) || items.size <= 5) items.size else 5
    }

    override fun onBindViewHolder(holder: IndexTickerViewHolder, position: Int) {
        holder?.bind(items[position], position)
    }

    /**
     * Inner so that bind can read the adapter's listener and context.
     */
    inner class IndexTickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val nameView: TextView by bindView(R.id.tv_name_1)

        private val priceView: TextView by bindView(R.id.tv_price)

        private val limitView: TextView by bindView(R.id.tv_limit)


        fun bind(data: IndexTicker, position: Int) {
            itemView.setOnClickListener {
                // symbolStr and coinName must be non-null by the time the row is clicked, since
                // both are asserted with !!.
                listener?.onItemClick(data.symbolStr!!, data.coinName!!, data.klineType)
            }
            nameView.text = data.coinName?.uppercase()

            // A null change counts as 0.0 and takes the gray style. The sign test uses the same
            // formatted value that formatSignedPercent shows below, so the color and the label
            // agree.
            val limitValue = formatRoundDown(2, data.changePercent ?: 0.0).toDouble()
            if (limitValue > 0) {
                limitView.setBackgroundResource(R.drawable.bg_radius_2_green)
                priceView.setTextColor(ContextCompat.getColor(context, R.color.primary_green_color))
            } else if (limitValue < 0) {
                limitView.setBackgroundResource(R.drawable.bg_radius_2_red)
                priceView.setTextColor(ContextCompat.getColor(context, R.color.primary_red_color))
            } else {
                limitView.setBackgroundResource(R.drawable.bg_radius_2_gray)
                priceView.setTextColor(ContextCompat.getColor(context, R.color.text_color))
            }

            // When klineType is 2, the bare last price is shown with no currency symbol. A null
            // last shows no price. Other types follow the price-type setting.
            priceView.text = if (data.klineType == 2 || data.last == null) {
                data.last?.formatZeroPadded(2)
            } else if (FuturesSettings.getPriceType(context) == 1) {
                StringBuilder().apply {
                    append(context.resources.getString(R.string.symbol_cny))
                    // With price type 1, USD is converted to CNY. For example, a last of 10.0 at a
                    // rate of 6.5 gives 65.0 before formatting. Here last is known to be
                    // non-null.
                    append((data.last!! * ExchangeRates.getUsdCnyRate()).formatZeroPadded(2))
                }.toString()
            } else {
                // Any price type other than 1 shows the unconverted last with the USD symbol.
                StringBuilder().apply {
                    append(context.resources.getString(R.string.symbol_usd))
                    append(data.last!!.formatZeroPadded(2))
                }.toString()
            }

            limitView.text = formatSignedPercent(2, limitValue)
        }
    }

    interface OnItemClickListener {
        fun onItemClick(symbol: String, coinName: String, klineType: Int)
    }
}
