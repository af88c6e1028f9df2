/*
 * Lists legal currencies with icons. The one equal to the configured legal quote currency is
 * marked with a highlight colour and a visible check view. replaceItems swaps the list wholesale,
 * and each bind sets the highlight again from C2CTradeConfig. A tapped row passes its symbol to
 * the callback.
 */
package com.caltezo.otc.b2c.adapter

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.caltezo.core.ktx.findView
import com.caltezo.core.ktx.loadImage
import com.caltezo.otc.R
import com.caltezo.otc.c2c.common.C2CTradeConfig
import com.caltezo.otc.common.bean.MenuItem

class LegalAdapter(private val context: Context, private val precision: Int, val callback: (currency: String?) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    /**
     * The list is never reassigned, only cleared and refilled by replaceItems.
     */
    private val items = arrayListOf<MenuItem>()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as LegalViewHolder?, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateItem(parent, viewType)
    }

    /**
     * Everything is rebound on each replace, so a changed quote currency shows up on all rows.
     */
    fun replaceItems(datas:ArrayList<MenuItem>){
        items.clear()
        items.addAll(datas)
        notifyDataSetChanged()
    }

    /**
     * With a null holder, both binding and the click listener are skipped.
     */
    fun bindItem(holder: LegalViewHolder?, position: Int){
        holder?.bind(items[position], precision)
        holder?.itemView?.setOnClickListener {
            callback(items[position].symbol)
        }
    }

    fun inflateItem(parent: ViewGroup?, type: Int): LegalViewHolder{
        return LegalViewHolder(LayoutInflater.from(context).inflate(R.layout.item_legal_list,null))
    }


    /**
     * The view must be non-null, since the super call applies !! to it.
     */
    class LegalViewHolder(view: View?) : RecyclerView.ViewHolder(view!!) {

        private val iconView = view?.findView<ImageView>(R.id.iv_legal_symbol)
        private val symbolView  = view?.findView<TextView>(R.id.tv_legal_symbol)
        private val chooseView = view?.findView<View>(R.id.iv_legal_choose)

        /**
         * The precision argument is accepted, but this method does not read it.
         */
        fun bind(menuItem: MenuItem, precision: Int){
            iconView?.let { it.loadImage(menuItem.imageUrl) }
            highlightSymbol(menuItem.symbol, C2CTradeConfig.instance.legalQuoteCurrency)
        }

        private fun highlightSymbol(symbol: String, selectSymbol: String) {
            // This is a case-sensitive match, unlike the coin list. So "usd" does not match "USD",
            // and no row is marked.
            if (symbol.equals(selectSymbol)) {
                symbolView?.setTextColor(Color.parseColor("#3075ef"))
                // Every bind sets visibility in both branches, so recycled rows never keep a stale
                // check mark.
                chooseView?.visibility = View.VISIBLE
            } else {
                symbolView?.setTextColor(Color.parseColor("#1e1e24"))
                chooseView?.visibility = View.GONE
            }
            // The text is set after either branch, so every row shows its upper-cased symbol
            // whether or not it is selected.
            symbolView?.text = symbol.uppercase()
        }
    }


}
