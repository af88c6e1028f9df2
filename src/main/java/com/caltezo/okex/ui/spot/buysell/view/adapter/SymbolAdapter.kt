/*
 * Lists symbol menu items, highlighting the one whose symbol matches the stored selection with a
 * blue title and a visible underline. updateItems replaces the rows and redraws the list.
 * setSymbol only stores the selection and does not notify, so it must come before updateItems or
 * some other rebind for the highlight to change. Tapping a row passes that item's symbol to
 * onSymbolClick.
 */
package com.caltezo.okex.ui.spot.buysell.view.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.core.ktx.bindView
import com.caltezo.okex.R
import com.caltezo.okex.ui.spot.buysell.view.OrderCoinListView

class SymbolAdapter(private val context: Context,
                    val onSymbolClick: (String) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val items = ArrayList<OrderCoinListView.MenuItemDetail>()

    /**
     * An empty value means nothing is selected, so every row uses the subtitle colour and hides
     * its line.
     */
    private var selectedSymbol: String = ""

    /**
     * A null list just clears the adapter and leaves it empty.
     */
    fun updateItems(list: ArrayList<OrderCoinListView.MenuItemDetail>?) {
        items.clear()
        if (list != null) {
            items.addAll(list)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context)
                .inflate(R.layout.item_order_history_component, parent, false)
        return SymbolViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SymbolViewHolder) {
            holder.itemView.setOnClickListener {
                onSymbolClick(items[position].symbol)
            }
            holder.tv_content.text = items[position].title
            // Both else branches reset the colour and the line, because a recycled holder may
            // still carry the highlight from the row it showed before.
            if (selectedSymbol.isNotEmpty()) {
                if (selectedSymbol == items[position].symbol) {
                    holder.tv_content.setTextColor(ContextCompat.getColor(context, R.color.primary_blue_color))
                    holder.view_line.visibility = View.VISIBLE
                } else {
                    holder.tv_content.setTextColor(ContextCompat.getColor(context, R.color.subtitle_color))
                    holder.view_line.visibility = View.GONE
                }
            } else {
                holder.tv_content.setTextColor(ContextCompat.getColor(context, R.color.subtitle_color))
                holder.view_line.visibility = View.GONE
            }
        }
    }

    fun setSymbol(symbol: String) {
        selectedSymbol = symbol
    }

    override fun getItemCount() = items.size

    class SymbolViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_content: TextView by bindView(R.id.tv_content)
        val view_line: View by bindView(R.id.view_line)
    }
}
