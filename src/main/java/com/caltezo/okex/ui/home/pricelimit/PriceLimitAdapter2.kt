/*
 * Feeds a RecyclerView of ticker rows, reusing PriceLimitAdapter's holder type and item layout.
 * setData copies up to seven tickers into the shared mData list and redraws. Binding splits each
 * symbol into base and quote and shows the raw last price, a USD or CNY price and the change
 * tinted by its sign. Tapping a row looks up the coin pair, logs an event and opens the kline
 * screen.
 */
package com.caltezo.okex.ui.home.pricelimit

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.caltezo.biz.bean.common.TickerBean
import com.caltezo.biz.futures.settings.FuturesSettings
import com.caltezo.biz.spot.buysell.manager.CoinPairsManager
import com.caltezo.biz.util.ExchangeRates
import com.caltezo.core.ktx.formatGrouped
import com.caltezo.core.ktx.formatGroupedWithMode
import com.caltezo.okex.R
import com.caltezo.okex.coin.Analytics
import com.caltezo.orouter.ORouter

class PriceLimitAdapter2(private val mContext: Context, private val mData: MutableList<TickerBean.Resp.DataBean>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    public override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindCurrencyHolder(holder as PriceLimitAdapter.ViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createCurrencyHolder(parent, viewType)
    }

    /**
     * The symbol is split at its first underscore: for "btc_usdt" toIndex is 3, giving currency
     * "BTC" and valuation "usdt".
     */
    fun bindCurrencyHolder(holder: PriceLimitAdapter.ViewHolder?, position: Int) {
        if (holder == null) return
        val item = mData[position]
        val symbol = item.symbol
        val toIndex = symbol.indexOf('_')
        //btc
        val currency = item.symbol.substring(0, toIndex).uppercase()
        holder.tvCurrencyName.text = currency

        val valuation = item.symbol.substring(toIndex + 1, item.symbol.length)
        with(holder.tvValuation) {
            text = " / " + valuation.uppercase()
        }

        with(holder.tvLast) {
            text = item.last
        }
        // Only a quote of exactly "usdt" (case-sensitive) is formatted as is; any other quote
        // multiplies last by that quote's rate from ExchangeRates first.
        var priceText = if (valuation == "usdt") {
            formatPrice(item.last)
        } else {
            formatPrice((item.last.toDouble()*ExchangeRates.getRate(valuation)).toString())
        }
        with(holder.tvPrice) {
            text = priceText
        }
        with(holder.tvLimit) {
            text = item.changePercentage
        }
        // The first character of the percentage picks the palette: '+' green, '-' red, anything
        // else gray; the color goes to tvLast and the drawable behind tvLimit.
        val (color, drawable) = when (item.changePercentage[0]) {
            '+' -> Pair(mGreen, mGreenDrawable)
            '-' -> Pair(mRed, mRedDrawable)
            else -> Pair(mGray, mGrayDrawable)
        }

        holder.tvLast.setTextColor(color)

        holder.tvLimit.background = drawable
        // Each bind installs a new listener that captures this row's item.
        holder.itemView.setOnClickListener(ItemClickListener(item, this, position))
    }

    fun createCurrencyHolder(parent: ViewGroup, viewType: Int): PriceLimitAdapter.ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_home_new_currency, parent, false)
        return PriceLimitAdapter.ViewHolder(view)
    }

    class ItemClickListener(
        private val bean: TickerBean.Resp.DataBean,
        private val adapter: PriceLimitAdapter2,
        private val position: Int
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            // Both the analytics event and the navigation wait for the pair lookup callback.
            CoinPairsManager.fetchPairBySymbol(bean.symbol) {
                Analytics.onEvent("okextab_market_futures_${bean.symbol}")
                ORouter.create(adapter.mContext)
                    .putObject("coinPair", it)
                    .nav("kline")
            }


        }
    }

    private fun formatPrice(priceString: String): String {
        // 价格类型 1 为人民币
        return if (FuturesSettings.getPriceType(mContext) == 1) {
            mContext.getString(R.string.symbol_cny) + (priceString.toDouble() * ExchangeRates.getUsdCnyRate()).formatGroupedWithMode(
                2
            )
        } else {
            mContext.getString(R.string.symbol_usd) + priceString.formatGrouped(2)
        }
    }

    fun setData(data: List<TickerBean.Resp.DataBean>) {
        // An empty list is ignored, so the previous rows stay on screen.
        if (data.isNotEmpty()) {
            mData.clear()
            // 首页最多显示七个
            (0..if (data.size > 7) 6 else data.size - 1).forEach {
                mData.add(data[it])
            }
            notifyDataSetChanged()
        }
    }

    /**
     * 懒加载颜色与背景
     */
    private val mGreen by lazy {
        // Colors and drawables are resolved from mContext once, on first use.
        ContextCompat.getColor(mContext, R.color.primary_green_color)
    }
    private val mRed by lazy {
        ContextCompat.getColor(mContext, R.color.primary_red_color)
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

}
