/*
 * Renders one list of trade filter options as text rows, some with icons, and reports each tap
 * through callBack with the tapped position. The owner fills items, and filterType picks which
 * TradeFilter state marks a row as selected: 0 compares priceIndex, 1 asks isPayMethodSelected and
 * shows imgList icons, and 2 compares tradeableMode. The adapter only reads TradeFilter, so
 * updating the selection and refreshing the list are left to whoever handles callBack.
 */
package com.caltezo.otc.c2c.ui.trade.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.caltezo.core.ktx.bindView
import com.caltezo.otc.R

class FilterAdapter2(private val context: Context, private val filterType: Int, private val imgList: Array<Drawable>, val callBack: (position: Int) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Row labels, filled by the owner; getItemCount reads its size, so the adapter must be
     * notified after each change.
     */
    val items = ArrayList<String>()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createItemHolder is the only place holders come from.
        bindItem(holder as FilterViewHolder?, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemHolder(parent, viewType)
    }


    fun bindItem(holder: FilterViewHolder?, position: Int) {
        // The position is captured at bind time, so the callback gets the index from the row's
        // last bind.
        holder?.itemView?.setOnClickListener { callBack.invoke(position) }

        // Any other filterType sets only the click listener and leaves the row's text and icon
        // untouched.
        when (filterType) {
            0 -> {
                holder?.c2c_item_content?.text = items[position]
                holder?.c2c_item_content?.isSelected = TradeFilter.priceIndex == position
                holder?.c2c_item_pic?.visibility = View.GONE
            }
            1 -> {
                holder?.c2c_item_pic?.visibility = View.VISIBLE
                holder?.c2c_item_content?.text = items[position]
                // imgList is indexed by the same position, so in this mode it needs at least as
                // many entries as items.
                holder?.c2c_item_pic?.setImageDrawable(imgList[position])
                holder?.c2c_item_content?.isSelected = TradeFilter.isPayMethodSelected(position)
                holder?.c2c_item_pic?.isSelected = TradeFilter.isPayMethodSelected(position)
            }

            2 -> {
                holder?.c2c_item_content?.text = items[position]
                holder?.c2c_item_content?.isSelected = TradeFilter.tradeableMode == position
                holder?.c2c_item_pic?.visibility = View.GONE
            }

        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun createItemHolder(parent: ViewGroup?, viewType: Int): FilterViewHolder {
        return FilterViewHolder(LayoutInflater.from(context).inflate(R.layout.c2c_item_filter_trade, null))
    }

    class FilterViewHolder(view: View?) : RecyclerView.ViewHolder(view!!) {
        val c2c_item_content: TextView by bindView(R.id.c2c_item_content)

        val c2c_item_pic: ImageView by bindView(R.id.c2c_item_pic)
    }

}
