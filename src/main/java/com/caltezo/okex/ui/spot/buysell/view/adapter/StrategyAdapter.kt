/*
 * Shows a list of StrategyBean rows, each with its name from a string resource and a selection
 * icon shown only while the bean is checked. Tapping a row passes its position to onClick. The
 * caller owns the list and decides which beans are checked.
 */
package com.caltezo.okex.ui.spot.buysell.view.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.caltezo.core.ktx.findView
import com.caltezo.okex.R
import com.caltezo.okex.ui.spot.buysell.strategy.StrategyBean

/**
 * 策略选择
 */
class StrategyAdapter(private val context: Context, private val data: ArrayList<StrategyBean>,
                      val onClick: (index: Int) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is StrategyViewHolder) {
            holder.itemView.setOnClickListener {
                onClick(position)
            }
            // The unchecked icon is made INVISIBLE rather than GONE, so it keeps its space and the
            // name does not shift when the checked row changes.
            if (data[position].checked) {
                holder.icon?.visibility = View.VISIBLE
            } else {
                holder.icon?.visibility = View.INVISIBLE
            }
            holder.nameView?.setText(data[position].resStrId)
        }
    }

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return StrategyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_entrust_list, null))
    }

    class StrategyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon = itemView?.findView<ImageView>(R.id.iv_selected)
        val nameView = itemView?.findView<TextView>(R.id.tv_name)
    }
}
