/*
 * Fills a RecyclerView list of currency pairs, one row per item in mData. Each row shows the base
 * and quote names split from the symbol, the last price, a price with a USD or CNY symbol, and the
 * change percentage. The first character of the change percentage picks green, red or gray
 * styling. Colors, drawables, symbols and the formatter are built lazily once per adapter and
 * shared by all rows. Binding also gives each row a click listener that holds the item and this
 * adapter.
 */
package com.caltezo.okex.ui.home.pricelimit

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.bean.common.NewCurrencyResp
import com.caltezo.biz.futures.settings.FuturesSettings
import com.caltezo.biz.util.ExchangeRates
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.formatGroupedWithMode
import com.caltezo.okex.R
import java.text.NumberFormat

class PriceLimitAdapter(
    val mContext: Context,
    private val mData: List<NewCurrencyResp>
) : RecyclerView.Adapter<PriceLimitAdapter.ViewHolder>() {

    /**
     * Each lazy value is resolved through mContext on first use, normally the first row bind, and
     * then reused by every row.
     */
    private val mRed by lazy {
        ContextCompat.getColor(mContext, R.color.primary_red_color)
    }

    private val mGreen by lazy {
        ContextCompat.getColor(mContext, R.color.primary_green_color)
    }

    private val mGray by lazy {
        ContextCompat.getColor(mContext, R.color.widget_disable_color)
    }

    private val mGreenDrawable by lazy {
        ContextCompat.getDrawable(mContext, R.drawable.bg_radius_2_green)
    }

    private val mRedDrawable by lazy {
        ContextCompat.getDrawable(mContext, R.drawable.bg_radius_2_red)
    }

    private val mGrayDrawable by lazy {
        ContextCompat.getDrawable(mContext, R.drawable.bg_radius_2_gray)
    }

    private val mUSDSymbol by lazy {
        mContext.getString(R.string.symbol_usd)
    }

    private val mCNYSymbol by lazy {
        mContext.getString(R.string.symbol_cny)
    }

    /**
     * Allows up to 7 fraction digits with no grouping, so 1234.5 prints without a thousands
     * separator.
     */
    private val mNumberFormat: NumberFormat by lazy {
        NumberFormat.getInstance().apply {
            maximumFractionDigits = 7
            isGroupingUsed = false
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return createHolder(parent, viewType)
    }

    /**
     * The cast is to a nullable type, and bindViewHolder does nothing when given null.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bindViewHolder(holder as ViewHolder?, position)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    fun bindViewHolder(holder: ViewHolder?, position: Int) {
        if (holder != null) {

            // The position must fall inside mData, whose size getItemCount reports.
            val item = mData[position]

            // symbol has the form "base_quote"
            val tokenName = item.symbol.substring(0, item.symbol.indexOf('_')).uppercase()
            holder.tvCurrencyName.text = tokenName

            // The quote is everything after the first underscore, so "btc_usdt" shows "BTC" and "
            // / USDT".
            val quoteName = item.symbol.substring(item.symbol.indexOf('_') + 1, item.symbol.length).uppercase()
            holder.tvValuation.text = " / $quoteName"

            holder.tvLast.text = mNumberFormat.format(item.last)
            // price type 1 shows the price converted to CNY
            holder.tvPrice.text = if (FuturesSettings.getPriceType(mContext) == 1) {
                item.last.let {
                    // The last price is multiplied by the current USD to CNY rate. For example, a
                    // last of 0.001 at a rate of 7 gives 0.007, which is below 0.01 and shows as
                    // "<" with the CNY symbol and 0.01.
                    val cnyPrice = it * ExchangeRates.getUsdCnyRate()
                    if (cnyPrice < 0.01) {
                        "< $mCNYSymbol" + "0.01"
                    } else {
                        "$mCNYSymbol${cnyPrice.formatGroupedWithMode(2)}"
                    }
                }
            } else {
                // Any other price type shows last with the USD symbol, using the same 0.01 floor
                // label.
                if (item.last < 0.01) {
                    "< $mUSDSymbol" + "0.01"
                } else {
                    "$mUSDSymbol${item.last.formatGroupedWithMode(2)}"
                }
            }

            holder.tvLimit.text = item.changePercentage

            // A leading '+' selects green and '-' selects red, and any other character selects
            // gray.
            val (textColor, background) = when (item.changePercentage[0]) {
                '+' -> mGreen to mGreenDrawable
                '-' -> mRed to mRedDrawable
                else -> mGray to mGrayDrawable
            }
            // The color goes on the last-price text, while the matching drawable goes behind the
            // percentage.
            holder.tvLast.setTextColor(textColor)
            holder.tvLimit.background = background

            // A new listener is set on every bind, so a recycled row opens the item it currently
            // shows.
            holder.itemView.setOnClickListener(PriceLimitClickListener(item, this, position))
        }
    }

    fun createHolder(parent: ViewGroup, i: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row view itself.
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_home_new_currency, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvCurrencyName: TextView by bindView(R.id.tv_currency_name)
        val tvValuation: TextView by bindView(R.id.tv_valuation)
        val tvLast: TextView by bindView(R.id.tv_last)
        val tvPrice: TextView by bindView(R.id.tv_price)
        val tvLimit: TextView by bindView(R.id.tv_limit)
    }


}
