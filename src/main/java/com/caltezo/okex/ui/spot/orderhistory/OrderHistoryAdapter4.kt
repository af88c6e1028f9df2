/*
 * Base RecyclerView adapter for merged order rows. It stores the rows and the entrust type, and
 * shows a single empty-prompt row when there are no orders. Subclasses supply the real item holder
 * and the click wiring. setData replaces the whole list and redraws every row.
 */
package com.caltezo.okex.ui.spot.orderhistory

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.bean.common.CoinPairsBean
import com.caltezo.biz.bean.spot.order.MergeOrder
import com.caltezo.biz.spot.buysell.manager.CoinPairsManager
import com.caltezo.core.ktx.findView
import com.caltezo.okex.R
import java.math.BigDecimal

abstract class OrderHistoryAdapter4(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    protected val orders = ArrayList<MergeOrder>()
    protected var entrustType = "common_entrust"

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // View type 0 comes from getItemViewType only when orders is empty, so the empty layout is
        // inflated once and every other type goes to the subclass.
        return if (viewType == 0) EmptyViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_order_history_empty, group, false))
        else createItemViewHolder(group)
    }

    override fun getItemCount(): Int {
        // An empty list still yields one row for the prompt: 0 orders gives a count of 1, and 3
        // orders gives 3.
        return if (orders.isEmpty()) 1 else orders.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (orders.isEmpty()) 0 else 1
    }

    /**
     * A null list leaves the adapter empty. When entrustType is omitted it resets to
     * common_entrust rather than keeping the previous type.
     */
    fun setData(list: ArrayList<MergeOrder>?, entrustType: String = "common_entrust") {
        orders.clear()
        if (list != null) {
            orders.addAll(list)
        }
        this.entrustType = entrustType
        notifyDataSetChanged()
    }

    fun findCoinPair(symbol: String): CoinPairsBean.CoinPairsItem? {
        return CoinPairsManager.getPairBySymbol(symbol)
    }

    /**
     * Only "*" is computed, exactly with BigDecimal; for example "1.5" and "2" give "3.0". Any
     * other operator returns "0". Non-numeric input makes BigDecimal throw NumberFormatException.
     */
    protected fun multiply(num1: String, num2: String, operate: String): String {
        return when (operate) {
            "*" -> BigDecimal(num1).multiply(BigDecimal(num2)).toPlainString()
            else -> "0"
        }
    }

    abstract fun createItemViewHolder(group: ViewGroup?): RecyclerView.ViewHolder

    abstract fun setOnItemClick(listener: (Int) -> Unit)

    abstract fun setOnCancelClick(listener: (Int) -> Unit)

    class EmptyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val promptView = view?.findView<TextView>(R.id.tv_prompt)

        fun setPrompt(prompt: String?) {
            promptView?.setText(prompt)
        }
    }

}
