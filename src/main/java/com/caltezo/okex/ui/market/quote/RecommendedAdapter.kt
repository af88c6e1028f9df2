/*
 * Shows recommended tickers as checkable rows and reports the checked count through selectNum.
 * updateData diffs the new list against dataList with RecommendedDiffCallback, which carries each
 * row's isSelect over by symbol and emits a Bundle payload when only the percentage changed. The
 * payload bind then redraws just the percentage, leaving the checkbox alone. Taps toggle isSelect
 * in dataList and getSelectedSymbols reads it back. Outside single mode, updateData ignores new
 * data, so the rows stay fixed.
 */
package com.caltezo.okex.ui.market.quote

import android.content.Context
import android.os.Bundle
import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.caltezo.biz.bean.common.TickerBean
import com.caltezo.core.ktx.bindView
import com.caltezo.okex.R

class RecommendedAdapter(
        private val context: Context,
        val selectNum: (Int) -> Unit)
    : RecyclerView.Adapter<RecommendedAdapter.RecommendedViewHolder>(), QuoteRecyclerListener, SelectMode {

    private var selectMode = SelectMode.modeSingle

    /**
     * Replaced as a whole by updateData; the click listener and getSelectedSymbols read selection
     * straight from it.
     */
    var dataList = ArrayList<TickerBean.Resp.DataBean>()
        private set

    override fun onBindViewHolder(holder: RecommendedViewHolder, position: Int) {
        val data = dataList[position]

        /* 初始化基础币种名或币对 */
        holder?.cb_select?.isChecked = data.isSelect
        // Shows the part before the first underscore in upper case, e.g. "btc_usdt" becomes "BTC".
        holder?.tv_name_base?.text = data.symbol.split("_")[0].uppercase()
        /* 设置涨跌幅 */
        bindChangePercentage(holder, data)

        // The listener reads the holder's current position at tap time, writes the toggled state
        // into dataList and reports the new selected count.
        holder?.itemView?.setOnClickListener {
            val currentPosition = holder.adapterPosition
            // A holder that is being removed has no position, so the tap is ignored then.
            if (currentPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            holder?.cb_select?.isChecked = !dataList[currentPosition].isSelect
            dataList[currentPosition].isSelect = holder?.cb_select?.isChecked ?: false
            selectNum(getSelectedSymbols().size)
        }
    }

    override fun onBindViewHolder(holder: RecommendedViewHolder, position: Int, payloads: MutableList<Any>) {
        // Payloads come from getChangePayload via DiffUtil; only the first Bundle is read.
        if (payloads != null && payloads.isNotEmpty()) {
            val payload = payloads[0] as Bundle
            val data = dataList[position]
            for (key in payload.keySet()) {
                if (key == RecommendedDiffCallback.getPayloadKey()) {
                    bindChangePercentage(holder, data)
                }
            }
        } else {
            // No payload means a full rebind, including the checkbox and the click listener.
            onBindViewHolder(holder!!, position)
        }
    }

    override fun getItemCount() = dataList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecommendedViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_market_recommended, parent, false)
        return RecommendedViewHolder(itemView)
    }

    override fun attachRecycler(recyclerView: RecyclerView) { }

    /**
     * Symbols come back in list order, or as an empty list when nothing is checked.
     */
    fun getSelectedSymbols(): ArrayList<String> {
        val result = ArrayList<String>()
        dataList.forEach { dataBean ->
            if (dataBean.isSelect) {
                result.add(dataBean.symbol)
            }
        }
        return result
    }

    fun updateData(dataList: ArrayList<TickerBean.Resp.DataBean>) {
        if(selectMode == SelectMode.modeSingle) {
            // detectMoves is true, so reordered symbols are dispatched as moves rather than a
            // remove plus an insert.
            val diffResult = DiffUtil.calculateDiff(RecommendedDiffCallback(this.dataList, dataList), true)
            diffResult.dispatchUpdatesTo(this)
            this.dataList = dataList
        }
    }

    /**
     * A leading minus marks a fall: "-1.25" turns red, while "0.80" or "0" turns green.
     */
    private fun bindChangePercentage(holder: RecommendedViewHolder?, data: TickerBean.Resp.DataBean) {
        holder?.tv_percentage?.text = data.changePercentage
        if (data.changePercentage.startsWith("-")) {
            holder!!.tv_percentage.setTextColor(context.resources.getColor(R.color.primary_red_color))
        } else {
            holder!!.tv_percentage.setTextColor(context.resources.getColor(R.color.primary_green_color))
        }
    }

    class RecommendedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tv_name_base: TextView by bindView(R.id.tv_name_base)

        val tv_percentage: TextView by bindView(R.id.tv_percentage)

        val cb_select: CheckBox by bindView(R.id.cb_select)
    }

    override fun setSelectMode(selectMode: Int) {
        this.selectMode = selectMode
    }

    class RecommendedDiffCallback(private val oldList: ArrayList<TickerBean.Resp.DataBean>, private val newList: ArrayList<TickerBean.Resp.DataBean>) : DiffUtil.Callback() {

        /**
         * Matches rows by symbol and, as a side effect, copies the old isSelect into the new item;
         * this is how checks survive a refresh.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val areSymbolsSame = oldList[oldItemPosition].symbol == newList[newItemPosition].symbol
            if (areSymbolsSame) {
                newList[newItemPosition].isSelect = oldList[oldItemPosition].isSelect
            }
            return areSymbolsSame
        }

        override fun getOldListSize() = oldList.size

        override fun getNewListSize() = newList.size

        /**
         * Only the percentage counts as content, so changes to other fields never trigger a
         * rebind.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) = oldList[oldItemPosition].changePercentage == newList[newItemPosition].changePercentage

        override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
            val old = oldList[oldItemPosition]
            val new = newList[newItemPosition]
            val bundle = Bundle()
            if (old.changePercentage != new.changePercentage) {
                bundle.putString(getPayloadKey(), new.changePercentage)
            }
            // An empty bundle falls back to the default payload, which gives a full rebind.
            return if (bundle.size() == 0) {
                super.getChangePayload(oldItemPosition, newItemPosition)
            } else {
                bundle
            }
        }

        companion object {
            private var changePercentageKey = "changepercentage"

            fun getPayloadKey() = changePercentageKey
        }
    }
}
