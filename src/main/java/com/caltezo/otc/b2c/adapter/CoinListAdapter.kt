/*
 * Shows a list of cached digital coins, each quoted in the configured legal currency with its
 * latest price and percent change. replaceTickers rebuilds both the rows and the ticker list at
 * once. bindItem then looks up a ticker for each row, and the view holder colours and formats it
 * using C2CTradeConfig. Clicking a row hands its symbol to the callback.
 */
package com.caltezo.otc.b2c.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.core.ktx.findView
import com.caltezo.core.ktx.formatTruncated
import com.caltezo.otc.R
import com.caltezo.otc.b2c.bean.IndexTickerResp
import com.caltezo.otc.c2c.common.C2CCoinCache
import com.caltezo.otc.c2c.common.C2CTradeConfig
import com.caltezo.otc.common.bean.MenuItem

class CoinListAdapter(private val context: Context, private val precision: Int, val callBack: (currency: String?) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    /**
     * Rows are filled only by replaceTickers, so the list is empty until tickers first arrive.
     */
    private var items = arrayListOf<MenuItem>()
    /**
     * Kept only for lookup by coin name; its order decides which duplicate match is used.
     */
    private var tickers = arrayListOf<IndexTickerResp>()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as CoinListViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateItem(parent, viewType)
    }

    /**
     * The tickers are replaced and the rows are the cached digital coins. Rebinding every row lets
     * each one look up its ticker again by symbol.
     */
    fun replaceTickers(data: ArrayList<IndexTickerResp>){
        tickers.clear()
        tickers.addAll(data)
        items.clear()
        // Rows come from the coin cache rather than from the tickers. A ticker with no cached pair
        // is never shown, and a cached coin with no ticker shows a blank price.
        C2CCoinCache.instance.digitalPairs.forEach { items.add(MenuItem(it.baseCurrency, it.baseIconUrl)) }
        notifyDataSetChanged()
    }

    fun inflateItem(parent: ViewGroup, type: Int): CoinListViewHolder {
        return CoinListViewHolder(LayoutInflater.from(context).inflate(R.layout.item_otc_coin_list_new, null))
    }

    fun bindItem(holder: CoinListViewHolder, position: Int){

        // the last ticker whose coin matches this item's symbol wins
        var indexTickerResp: IndexTickerResp? = null
        tickers.forEach {
            // Coin and symbol are compared case-insensitively. When no ticker matches, the value
            // stays null and bindPrice is skipped, so price and percent text are cleared.
            if (it.coinName.lowercase().equals(items[position].symbol.lowercase())) {
                indexTickerResp = it
            }
        }
        // Precision is passed through unchanged from the adapter's constructor.
        holder.bind(items[position], precision, indexTickerResp)
        // The listener reads items[position] when clicked, so it reports whatever row holds that
        // index at click time.
        holder.itemView?.setOnClickListener {
            callBack(items[position].symbol)
        }
    }

    /**
     * The view must be non-null, or the !! in the super call throws a NullPointerException.
     */
    class CoinListViewHolder(view:View?): RecyclerView.ViewHolder(view!!){

        private val leftSymbol = view?.findView<TextView>(R.id.tv_otc_coin_list_left_symbol)
        private val rightSymbol = view?.findView<TextView>(R.id.tv_otc_coin_list_right_symbol)
        private val percent = view?.findView<TextView>(R.id.tv_otc_coin_list_percent)
        private val price = view?.findView<TextView>(R.id.tv_otc_coin_list_price)

        @SuppressLint("SetTextI18n")
        fun bind(menuItem: MenuItem, precision: Int, indexTickerResp: IndexTickerResp?){
            // The symbol is highlighted when it matches the configured digital base currency,
            // compared case-insensitively.
            highlightIfSelected(menuItem.symbol, C2CTradeConfig.instance.digitalBaseCurrency)
            leftSymbol?.text = menuItem.symbol.uppercase()
            rightSymbol?.text = "/" + C2CTradeConfig.instance.legalQuoteCurrency.uppercase()

            if (indexTickerResp != null) {
                // The scale comes from the legal quote currency's configuration, and the currency
                // sign is prefixed to the converted price.
                bindPrice(indexTickerResp, C2CTradeConfig.instance.getQuoteScale(C2CTradeConfig.instance.legalQuoteCurrency),
                        C2CTradeConfig.instance.legalQuoteSymbol, precision)
            } else {
                price?.text = ""
                percent?.text = ""
            }
        }

        @SuppressLint("SetTextI18n")
        fun bindPrice(data: IndexTickerResp, scale: Int, graphSymbol: String, precision: Int){
            var symbol = ""
            // Positive, zero and negative changes each set one colour on both price and percent.
            // Only a positive change gets an explicit "+" prefix.
            if (data.changePercent > 0) {
                applyTextColor(Color.parseColor("#53a24c"))
                symbol = "+"
            } else if (data.changePercent == 0.toDouble()) {
                applyTextColor(Color.parseColor("#2c3f5f"))
            } else {
                applyTextColor(Color.parseColor("#fa5757"))
            }
            // Colours are already applied before this block. If formatting throws, the exception
            // is printed and any text not yet set keeps its previous value.
            try {
                //汇率转化
                price?.text = graphSymbol + formatTruncated(scale, data.last.times(C2CTradeConfig.instance.legalRate))
                // A changePercent of 1.5 becomes "+" followed by the value formatted to 2 places
                // and "%".
                percent?.text = symbol + formatTruncated(2, data.changePercent) + "%"
            }catch (e :Exception){
                e.printStackTrace()
            }
        }

        private fun applyTextColor(color: Int) {
            percent?.setTextColor(color)
            price?.setTextColor(color)
        }

        /**
         * Called on every bind, so a recycled view always gets one of the two colour sets.
         */
        fun highlightIfSelected(currentSymbol: String, selectSymbol: String) {
            if (currentSymbol.lowercase().equals(selectSymbol.lowercase())) {
                leftSymbol?.setTextColor(Color.parseColor("#3075ef"))
                rightSymbol?.setTextColor(Color.parseColor("#BB3075ef"))
            } else {
                leftSymbol?.setTextColor(Color.parseColor("#333333"))
                rightSymbol?.setTextColor(Color.parseColor("#BB333333"))
            }
        }
    }

}
