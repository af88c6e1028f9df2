/*
 * Shows a row of text entries where the selected ones are drawn in the primary blue with an
 * underline, and others in the subtitle color with no underline. setItems replaces the whole list.
 * A tap reports the tapped position to the callback set by setCallBack, and the adapter never
 * changes selection itself.
 */
package com.caltezo.okex.ui.mine.asset.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.bean.spot.order.OrderHistoryComponentBean
import com.caltezo.core.ktx.bindView
import com.caltezo.okex.R

class OrderHistoryComponentAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Stays null until setCallBack is called, and taps before then do nothing.
     */
    private var callBack: ((Int) -> Unit)? = null

    private val items = ArrayList<OrderHistoryComponentBean>()

    class OrderHistoryComponentHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv_content: TextView by bindView(R.id.tv_content)
        val view_line: View by bindView(R.id.view_line)
    }

    /**
     * Copies the given entries and redraws every row, which also rebinds each click listener.
     */
    fun setItems(item: ArrayList<OrderHistoryComponentBean>) {
        items.clear()
        items.addAll(item)
        notifyDataSetChanged()
    }

    fun setCallBack(callBack: (Int) -> Unit) {
        this.callBack = callBack
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is OrderHistoryComponentHolder) {
            // The listener is set again on every bind with the position captured at bind time. A
            // recycled view therefore reports the entry it currently shows.
            holder.itemView.setOnClickListener {
                callBack?.invoke(position)
            }
            holder.tv_content.text = items[position].str
            // Selection is read from the bean only, so the caller must update the beans and call
            // setItems to move the highlight.
            if (items[position].selected) {
                holder.tv_content.setTextColor(ContextCompat.getColor(context, R.color.primary_blue_color))
                holder.view_line.visibility = View.VISIBLE
            } else {
                holder.tv_content.setTextColor(ContextCompat.getColor(context, R.color.subtitle_color))
                holder.view_line.visibility = View.GONE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return OrderHistoryComponentHolder(LayoutInflater.from(context).inflate(R.layout.item_order_history_component, parent, false))
    }

    override fun getItemCount(): Int {
        return items.size
    }

}
