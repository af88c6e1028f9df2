/*
 * RecyclerView adapter that lists depth gear options, showing each gear's display name from
 * getDepthGearName and colouring the selected row base_blue and the others title_color. Tapping a
 * row reports its position to the click lambda given at construction. setItems replaces the
 * internal list by copying the given items.
 */
package com.caltezo.okex.ui.spot.buysell

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.core.ktx.findView
import com.caltezo.okex.R
import com.caltezo.okex.coin.getDepthGearName
import com.caltezo.okex.ui.spot.buysell.manager.DepthGearItem

class CoinDepthAdapter(private val context: Context,
                       val click:(Int) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    private val items = ArrayList<DepthGearItem>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflated with a null parent, so the item layout is not attached to the RecyclerView at
        // creation.
        return DepthViewHolder(LayoutInflater.from(context).inflate(R.layout.item_depth_gear,null))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (holder) {
            is DepthViewHolder -> {
                holder.contentView?.text = getDepthGearName(item.gear)

                // The colour is set in both branches because recycled holders keep the colour of
                // the row they last showed.
                if(item.isSelected)
                {
                    holder.contentView?.setTextColor(context.resources.getColor(R.color.base_blue))
                }else{
                    holder.contentView?.setTextColor(context.resources.getColor(R.color.title_color))
                }

                holder.itemView.setOnClickListener {
                    // The position captured when the row is bound is what the click lambda
                    // receives.
                    click(position)
                }
            }
        }
    }

    override fun getItemCount(): Int = items.size

    class DepthViewHolder(view: View) : RecyclerView.ViewHolder(view){
        /**
         * Nullable because findView may return nothing; every use goes through ?. so a missing
         * view leaves the row blank.
         */
        val contentView:TextView? = view?.findView(R.id.tv_content)
    }

    fun setItems(data : ArrayList<DepthGearItem>){
        // Clearing first means the adapter holds exactly the given items, with none left from the
        // previous call.
        items.clear()
        items.addAll(data)
    }

}
