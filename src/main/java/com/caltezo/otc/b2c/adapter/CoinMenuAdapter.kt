/*
 * Shows coin symbols with icons and sends the tapped symbol to a callback. replaceItems swaps the
 * whole list and redraws every row.
 */
package com.caltezo.otc.b2c.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.caltezo.core.ktx.findView
import com.caltezo.core.ktx.loadImage
import com.caltezo.otc.R
import com.caltezo.otc.common.bean.MenuItem

class CoinMenuAdapter(private val context: Context, val callBack: (symbol: String?) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    private var items = arrayListOf<MenuItem>()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as CoinViewHolder?, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateItem(parent, viewType)
    }

    /**
     * The items are copied into the adapter's own list, so later changes to datas do not affect
     * the rows.
     */
    fun replaceItems(datas:ArrayList<MenuItem>){
        items.clear()
        items.addAll(datas)
        notifyDataSetChanged()
    }

    /**
     * The holder may be null. Then nothing is bound and no listener is set.
     */
    fun bindItem(holder: CoinViewHolder?, position: Int){
        holder?.bind(items[position])
        holder?.itemView?.setOnClickListener {
            // The position is captured when bound and read when the row is clicked.
            callBack(items[position].symbol)
        }
    }

    fun inflateItem(parent: ViewGroup?, type: Int): CoinViewHolder{
        return CoinViewHolder(LayoutInflater.from(context).inflate(R.layout.item_otc_coin,null))
    }


    class CoinViewHolder(view: View?) : RecyclerView.ViewHolder(view!!) {

        private val symbolView = view?.findView<TextView>(R.id.tv_otc_symbol)
        private val iconView  = view?.findView<ImageView>(R.id.iv_otc_icon)

        /**
         * The symbol is always shown upper-cased. The icon is loaded from imageUrl only if the
         * view was found.
         */
        fun bind(menuItem: MenuItem){
            symbolView?.text = menuItem.symbol.uppercase()
            iconView?.let { it.loadImage(menuItem.imageUrl) }
        }
    }

}
