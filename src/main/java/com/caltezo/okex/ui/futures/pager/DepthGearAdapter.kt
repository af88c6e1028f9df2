/*
 * A RecyclerView adapter that lists depth gear values, colors the selected one and reports taps by
 * position through click. It keeps its own list that holds the same item objects, so a selection
 * changed on those items shows after the rows are bound again.
 */
package com.caltezo.okex.ui.futures.pager

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.core.ktx.findView
import com.caltezo.okex.R
import com.caltezo.okex.ui.spot.buysell.manager.DepthGearItem

class DepthGearAdapter(private val context: Context, val click: (Int) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items: ArrayList<DepthGearItem> = ArrayList()

    /**
     * The adapter is not notified here, so the caller must refresh it after setting items.
     */
    fun setItems(data: ArrayList<DepthGearItem>) {
        items.clear()
        items.addAll(data)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflating with a null parent means the layout params of the item's XML root are not
        // applied.
        val view = LayoutInflater.from(context).inflate(R.layout.item_depth_gear, null)
        return GearViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]

        if (holder is GearViewHolder) {
            holder.contentView?.text = "${item.gear}"
            if (item.isSelected) {
                holder.contentView?.setTextColor(context.resources.getColor(R.color.base_blue))
            } else {
                holder.contentView?.setTextColor(context.resources.getColor(R.color.title_color))
            }

            holder.itemView.setOnClickListener({
                // Sends the position captured when the row was bound.
                click(position)
            })
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class GearViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val contentView: TextView? = view?.findView(R.id.tv_content)
    }
}
