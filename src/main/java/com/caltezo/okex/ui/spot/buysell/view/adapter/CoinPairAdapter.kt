/*
 * Shows trading pairs with their last price and change percentage, and highlights the selected
 * pair. Rows come from setItems. Each row's coinPair is read with !!, so every item must carry
 * one. The price is rounded down to the pair's maxPriceDigit. The percent text turns red when it
 * contains a minus sign and green otherwise. sortByPercent and sortByPrice reorder the list in
 * place using the comparators and then redraw it; rows that lack ticker data end up last in either
 * direction.
 */
package com.caltezo.okex.ui.spot.buysell.view.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.bean.common.CoinPairsBean
import com.caltezo.biz.bean.spot.CoinMenuDetailItem
import com.caltezo.core.ktx.formatRoundDown
import com.caltezo.okex.R
import com.caltezo.okex.coin.formatPair

class CoinPairAdapter(private val context: Context, private val callBack: (CoinPairsBean.CoinPairsItem) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items = ArrayList<CoinMenuDetailItem>()
    /**
     * Matched to rows by symbol; null until setSelectedPair is called.
     */
    private var selectedPair: CoinPairsBean.CoinPairsItem? = null
    fun getItems(): ArrayList<CoinMenuDetailItem> {
        return items
    }

    fun setItems(data: ArrayList<CoinMenuDetailItem>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun getOnPairClick(): (CoinPairsBean.CoinPairsItem) -> Unit {
        return callBack
    }

    /**
     * Only stores the pair; rows change highlight on their next bind.
     */
    fun setSelectedPair(currentItem: CoinPairsBean.CoinPairsItem) {
        selectedPair = currentItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CoinPairViewHolder(LayoutInflater.from(context).inflate(R.layout.item_coin_right, parent, false))
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CoinPairViewHolder) {
            holder.itemView.setOnClickListener {
                // The callback receives the row's pair object rather than its position.
                callBack.invoke(items[position].coinPair!!)
            }
            holder.getTvCoinPair().text = formatPair(items[position].coinPair!!)
            holder.getTvCoinPair().isSelected = selectedPair?.symbol == items[position].coinPair!!.symbol
            // Cleared first because holders are recycled; otherwise a row without a ticker would
            // keep an earlier row's price and percent.
            holder.getTvPrice().text = ""
            holder.getTvPercent().text = ""
            if (items[position].ticker != null) {
                holder.getTvPrice().text = formatRoundDown(items[position].coinPair?.maxPriceDigit!!.toInt(), items[position].ticker!!.last.toDouble())
                if (!items[position].ticker!!.changePercentage.isNullOrEmpty()) {
                    // A minus sign anywhere selects red, so "-1.2%" is red while "0.00%" and "+3%"
                    // are green.
                    if (items[position].ticker!!.changePercentage!!.contains("-")) {
                        holder.getTvPercent().setTextColor(context.resources.getColor(R.color.primary_red_color))
                    } else {
                        holder.getTvPercent().setTextColor(context.resources.getColor(R.color.primary_green_color))
                    }
                    holder.getTvPercent().text = items[position].ticker!!.changePercentage
                }
            }


        }
    }

    /**
     * 排序规则 true代表从低到高 false 代表从高到低
     */
    fun sortByPercent(ascending: Boolean) {
        // Sorts in place; rows without a ticker go last.
        items.sortWith(PercentComparator(ascending))
        // sortWith changes the backing list without notifying the RecyclerView, so the redraw is
        // required.
        notifyDataSetChanged()
    }

    /**
     * 排序规则 true代表从低到高 false 代表从高到低
     */
    fun sortByPrice(ascending: Boolean) {
        // Parses ticker.last as Double; rows with a null ticker stay at the end in both
        // directions.
        items.sortWith(PriceComparator(ascending))
        notifyDataSetChanged()
    }

    class CoinPairViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val tvCoinPair by lazy {
            itemView.findViewById<TextView>(R.id.tv_coin_pair)
        }
        private val tvPercent by lazy {
            itemView.findViewById<TextView>(R.id.tv_percent)
        }
        private val tvPrice by lazy {
            itemView.findViewById<TextView>(R.id.tv_price)
        }

        @JvmName("tvCoinPairView")
        fun getTvCoinPair(): TextView {
            return tvCoinPair
        }

        @JvmName("tvPercentView")
        fun getTvPercent(): TextView {
            return tvPercent
        }

        @JvmName("tvPriceView")
        fun getTvPrice(): TextView {
            return tvPrice
        }
    }

}
