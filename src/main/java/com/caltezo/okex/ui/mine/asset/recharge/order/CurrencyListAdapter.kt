/*
 * Shows currencies as fixed-width clickable text cells in a RecyclerView, with each cell built in
 * code rather than inflated from a layout. The adapter keeps the list it was constructed with.
 * setCurrencies replaces that list's contents in place and redraws every row. Callers pass a
 * lambda to setOnItemClickListener, which wraps it as an OnItemClickListener. Clicks then report
 * the adapter position of the tapped cell.
 */
package com.caltezo.okex.ui.mine.asset.recharge.order

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.bean.common.SupportCurrency
import com.caltezo.core.ktx.dpToPx
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp

class CurrencyListAdapter(private val currencies: ArrayList<SupportCurrency>) : RecyclerView.Adapter<CurrencyListAdapter.CurrencyViewHolder>() {
    /**
     * Null until setOnItemClickListener is called, so clicks made before then are ignored; the
     * private setter allows only the lambda form from outside.
     */
    var listener: OnItemClickListener? = null
        private set

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CurrencyViewHolder {

        val tv = TextView(parent.context)
        tv.setTextColor(ContextCompat.getColor(OKexApp.appContext, R.color.primary_blue_color))
        tv.textSize = 14f
        tv.gravity = Gravity.CENTER
        // Width is 52dp converted to pixels for this context, so cells line up horizontally at
        // equal size; height fills the parent.
        tv.layoutParams = ViewGroup.LayoutParams(52f.dpToPx(parent.context), ViewGroup.LayoutParams.MATCH_PARENT)
        tv.setBackgroundResource(R.drawable.selectable_item_white_bg)
        return CurrencyViewHolder(tv)
    }

    override fun getItemCount(): Int {
        return currencies.size
    }

    override fun onBindViewHolder(holder: CurrencyViewHolder, position: Int) {
        holder.textView.text = currencies[position].currency

        holder.textView.setOnClickListener {
            // The position is captured at bind time; setCurrencies triggers a full rebind, so
            // captured positions match the current list after each replacement.
            listener?.onItemClick(position)
        }

    }

    fun setCurrencies(list: List<SupportCurrency>) {
        // The list is cleared in place, so the list handed to the constructor, being the same
        // object, changes along with it.
        currencies.clear()
        currencies.addAll(list)
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (position: Int) -> Unit) {
        this.listener = ClickListenerWrapper(listener)
    }


    class CurrencyViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    private class ClickListenerWrapper(val listener: (position: Int) -> Unit) : OnItemClickListener {
        override fun onItemClick(position: Int) {
            listener.invoke(position)
        }
    }

}
