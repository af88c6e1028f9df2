/*
 * Shows swap currencies as plain TextView rows built in code, putting a right-side drawable on the
 * row whose id equals the currency id stored in SwapSettings. Taps pass the row's currency id to
 * the listener set through setOnItemClickListener, which wraps the lambda in
 * OnCurrencySelectedListener. setItems replaces the contents of the list given to the constructor
 * in place.
 */
package com.caltezo.okex.ui.swap.menu.settings

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.bean.SwapCurrencyBean
import com.caltezo.biz.swap.settings.SwapSettings
import com.caltezo.core.ktx.dpToPx
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp

class ValuationCurrencyAdapter(
        val items: ArrayList<SwapCurrencyBean>
) : RecyclerView.Adapter<ValuationCurrencyAdapter.CurrencyViewHolder>() {

    /**
     * 15dp of horizontal padding is converted to pixels once, when the adapter is created, and
     * reused for every row.
     */
    private val padding: Int = 15f.dpToPx(OKexApp.appContext)
    var onItemClickListener: OnCurrencySelectedListener? = null
        private set

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CurrencyViewHolder {
        return this@ValuationCurrencyAdapter.createItemViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: CurrencyViewHolder, position: Int) {
        bindItemViewHolder(holder, position)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): CurrencyViewHolder {
        val textView = TextView(parent.context)
        textView.setTextColor(ContextCompat.getColor(OKexApp.appContext, R.color.gray_33))
        textView.textSize = 14f
        textView.gravity = Gravity.CENTER_VERTICAL
        textView.setPadding(padding, 0, padding, 0)
        textView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 48f.dpToPx(parent.context))
        textView.setBackgroundResource(R.drawable.selectable_item_white_bg)
        return CurrencyViewHolder(textView)
    }

    fun bindItemViewHolder(holder: CurrencyViewHolder, position: Int) {
        // The stored currency id is read on every bind, so the mark follows SwapSettings whenever
        // rows are rebound, e.g. after notifyDataSetChanged.
        holder.textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (items[position].id == SwapSettings.getCurrencyId(OKexApp.mApplication)) R.drawable.selected else 0, 0)
        holder.textView.text = items[position].name
        // The handler captures position at bind time and looks up the id only when clicked.
        holder.textView.setOnClickListener {
            onItemClickListener?.let {
                it.onCurrencySelected(items[position].id)
            }
        }
    }

    /**
     * 更新列表数据
     */
    fun setItems(items: ArrayList<SwapCurrencyBean>?) {
        // A null list is ignored and the current rows stay. A non-null list, even an empty one,
        // replaces them and redraws every row.
        if (items != null) {
            this.items.clear()
            this.items.addAll(items)
            notifyDataSetChanged()
        }
    }

    fun setOnItemClickListener(listener: (currencyId: Int) -> Unit) {
        this.onItemClickListener = CurrencySelectedListenerWrapper(listener)
    }

    class CurrencyViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    interface OnCurrencySelectedListener {
        fun onCurrencySelected(currencyId: Int)
    }

    private class CurrencySelectedListenerWrapper(val action: (currencyId: Int) -> Unit) : OnCurrencySelectedListener {
        override fun onCurrencySelected(currencyId: Int) {
            action.invoke(currencyId)
        }

    }
}
