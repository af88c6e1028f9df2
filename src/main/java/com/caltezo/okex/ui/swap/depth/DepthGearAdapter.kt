/*
 * Lists depth gear options. Each row shows the gear's gearDes text, colored blue when isSelected
 * is set and in the title color otherwise. A tap on a row is reported to clickListener with its
 * position. setData replaces the list without notifying the RecyclerView, so the caller must call
 * a notify method afterwards.
 */
package com.caltezo.okex.ui.swap.depth

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.core.ktx.findView
import com.caltezo.okex.R
import com.caltezo.okex.ui.spot.buysell.manager.DepthGearItem

class DepthGearAdapter(private val context: Context, val clickListener: (pos: Int) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val gears = ArrayList<DepthGearItem>()

    fun setData(data: ArrayList<DepthGearItem>) {
        gears.clear()
        gears.addAll(data)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflating with a null parent means layout params from the item root in the XML are not
        // applied.
        return GearViewHolder(LayoutInflater.from(context).inflate(R.layout.item_depth_gear, null))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val gear = gears[position]
        (holder as? GearViewHolder)?.let {
            it.contentView?.text = gear.gearDes
            if (gear.isSelected) {
                it.contentView?.setTextColor(context.resources.getColor(R.color.base_blue))
            } else {
                it.contentView?.setTextColor(context.resources.getColor(R.color.title_color))
            }
            // The listener captures the position from bind time, so it stays correct only while
            // the list is rebound after each change.
            it.itemView.setOnClickListener {
                clickListener(position)
            }
        }
    }

    override fun getItemCount(): Int {
        return gears.count()
    }

    class GearViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var contentView: TextView? = view?.findView(R.id.tv_content) as TextView?
            private set
    }
}
