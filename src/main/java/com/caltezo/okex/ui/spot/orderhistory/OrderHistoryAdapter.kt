/*
 * Shows a list of OrderHistoryComponentBean options, each a name with an icon whose selected state
 * mirrors the bean's selected flag. Tapping a row passes its position to onClick. setItems swaps
 * in a new set of rows and redraws the whole list.
 */
package com.caltezo.okex.ui.spot.orderhistory

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.caltezo.biz.bean.spot.order.OrderHistoryComponentBean
import com.caltezo.core.ktx.findView
import com.caltezo.okex.R

class OrderHistoryAdapter(private val context: Context, val onClick: (index: Int) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items = ArrayList<OrderHistoryComponentBean>()

    fun setItems(item: ArrayList<OrderHistoryComponentBean>) {
        items.clear()
        items.addAll(item)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return OrderHistoryViewHolder(LayoutInflater.from(context).inflate(R.layout.item_entrust_list, null))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is OrderHistoryViewHolder) {
            // Selection is carried by the icon's isSelected state rather than by its visibility.
            holder.icon?.isSelected = items[position].selected
            holder.nameView?.text = items[position].str
            holder.itemView.setOnClickListener { onClick(position) }
        }
    }

    override fun getItemCount() = items.size

    class OrderHistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon = itemView?.findView<ImageView>(R.id.iv_selected)
        val nameView = itemView?.findView<TextView>(R.id.tv_name)
    }
}
