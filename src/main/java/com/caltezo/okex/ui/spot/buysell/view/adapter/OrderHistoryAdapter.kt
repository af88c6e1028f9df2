/*
 * Shows a list of titled menu entries. The entry whose title matches keyword, ignoring case, gets
 * blue text and a visible underline view; the others use the subtitle color and hide it. Tapping a
 * row sets keyword to that row's title, which redraws every row, and then passes the row's
 * position to the callback. setKeyword can also be called directly to move the mark by title.
 */
package com.caltezo.okex.ui.spot.buysell.view.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.okex.R
import com.caltezo.okex.ui.spot.buysell.view.OrderCoinListView

class OrderHistoryAdapter(private val context: Context,private val callBack:(Int) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items = ArrayList<OrderCoinListView.MenuItem>()
    /**
     * An empty keyword marks nothing; matching ignores case, so "BTC" marks a row titled "btc".
     */
    private var keyword = ""
    fun getItems(): ArrayList<OrderCoinListView.MenuItem> {
        return items
    }

    fun setItems(item: ArrayList<OrderCoinListView.MenuItem>) {
        items.clear()
        items.addAll(item)
        notifyDataSetChanged()
    }

    /**
     * Returns the constructor callback, which is called with the tapped row's position.
     */
    fun getOnItemClick(): (Int) -> Unit {
        return callBack
    }

    fun setKeyword(title: String) {
        keyword = title
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_order_history_component, parent, false)
        return OrderHistoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is OrderHistoryViewHolder) {
            holder.itemView.setOnClickListener {
                // keyword is updated before the callback runs, so the callback already sees the
                // new marked state.
                setKeyword(items[position].title)
                callBack.invoke(position)
            }
            holder.getTvContent().text = items[position].title
            // Both branches set the color and the visibility, because a recycled holder would
            // otherwise keep its previous state.
            if (keyword.isEmpty() || keyword.lowercase() != items[position].title.lowercase()) {
                holder.getTvContent().setTextColor(ContextCompat.getColor(context, R.color.subtitle_color))
                holder.getViewLine().visibility = View.GONE
            } else {
                holder.getTvContent().setTextColor(ContextCompat.getColor(context, R.color.primary_blue_color))
                holder.getViewLine().visibility = View.VISIBLE
            }
        }
    }

    override fun getItemCount(): Int = items.size

    class OrderHistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvContent: TextView by lazy {
            itemView.findViewById<TextView>(R.id.tv_content)
        }
        private val viewLine:View by lazy {
            itemView.findViewById<View>(R.id.view_line)
        }

        @JvmName("tvContentView")
        fun getTvContent(): TextView {
            return tvContent
        }

        @JvmName("viewLineView")
        fun getViewLine(): View {
            return viewLine
        }
    }
}
