/*
 * Lists coin menu categories in a RecyclerView and highlights one as selected. setMenuItems
 * replaces the backing list and redraws it. A tap first reports the item through the constructor
 * callback, then records it as selected and redraws every row so the highlight moves. Rows are
 * matched to the selection by title, so every row with that title lights up.
 */
package com.caltezo.okex.ui.spot.buysell.view.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.bean.spot.CoinMenuItem
import com.caltezo.okex.R

class CoinLeftAdapter(private val context: Context, private val callBack: (CoinMenuItem) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val menuItems = ArrayList<CoinMenuItem>()
    /**
     * Compared by title in onBindViewHolder; while null, no row is selected.
     */
    private var selectedItem: CoinMenuItem? = null
    /**
     * Returns the live backing list itself, so direct edits need a notify call before they show.
     */
    fun getMenuItems(): ArrayList<CoinMenuItem> {
        return menuItems
    }

    fun getOnItemClick(): (CoinMenuItem) -> Unit {
        return callBack
    }

    fun setMenuItems(data: ArrayList<CoinMenuItem>) {
        menuItems.clear()
        menuItems.addAll(data)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CoinMenuViewHolder) {
            holder.bind(menuItems[position])
            holder.getTvTitle().isSelected = selectedItem?.title == menuItems[position].title
            holder.itemView.setOnClickListener {
                // The callback sees the tapped item before selectedItem changes; the full redraw
                // afterwards clears the old highlight.
                callBack.invoke(menuItems[position])
                selectedItem = menuItems[position]
                notifyDataSetChanged()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CoinMenuViewHolder(LayoutInflater.from(context).inflate(R.layout.item_coin_left, parent, false))
    }

    override fun getItemCount(): Int = menuItems.size

    /**
     * Only stores the value; the highlight changes on the next bind.
     */
    fun setSelectedItem(item: CoinMenuItem?) {
        selectedItem = item
    }

    class CoinMenuViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val tvTitle by lazy {
            itemView.findViewById<TextView>(R.id.tv_title)
        }


        @JvmName("tvTitleView")
        fun getTvTitle(): TextView {
            return tvTitle
        }

        fun bind(coinMenuItem: CoinMenuItem) {
            // Kotlin's uppercase() uses the invariant locale, so the result does not depend on the
            // device language.
            tvTitle.text = coinMenuItem.title.uppercase()
        }
    }
}
