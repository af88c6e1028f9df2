/*
 * Renders bill rows from its own copy of the item list. setItems replaces that copy and redraws
 * everything. bindHolder fills each row with the formatted time, a type label with the contract
 * count, a caption chosen by bill type, a signed and coloured amount, and a divider that is hidden
 * on the last row. onCreateViewHolder and onBindViewHolder only delegate to createHolder and
 * bindHolder.
 */
package com.caltezo.okex.ui.swap.menu.bills

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.bean.SwapBillItem
import com.caltezo.core.util.DateFormatter
import com.caltezo.okex.R
import kotlin.math.abs

/**
 * 永续合约资金账单适配器
 */
class SwapFuturesBillsAdapter(private val context: Context) : RecyclerView.Adapter<SwapFuturesBillsAdapter.BillViewHolder>() {

    private val items = arrayListOf<SwapBillItem>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BillViewHolder = createHolder(parent, viewType)

    fun createHolder(parent: ViewGroup, viewType: Int): BillViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_future_history_bills, parent, false)
        return BillViewHolder(view)
    }

    override fun onBindViewHolder(holder: BillViewHolder, position: Int) {
        bindHolder(holder, position)
    }

    @SuppressLint("SetTextI18n")
    fun bindHolder(holder: BillViewHolder, position: Int) {
        val item = items[position]
        holder.timeView.text = DateFormatter.formatDateMinute(item.createDate)
        // A non-zero contract count is shown as an absolute value plus the unit text. For example,
        // -3 renders as name + " 3 " + unit.
        if (item.contractAmount != 0) {
            holder.typeView.text = item.name + " ${abs(item.contractAmount)} " + context.getString(R.string.futures_available_cont)
        } else {
            holder.typeView.text = item.name
        }

        holder.titleView.text = item.contractName
        // Types 3, 4, 7 and 10 through 14 get the rpl caption. All other types get the amount
        // caption.
        if (item.type == 3 || item.type == 4 || item.type == 7 || item.type == 10 || item.type == 11 || item.type == 12 || item.type == 13 || item.type == 14) {
            holder.desView.text = context.getString(R.string.future_bill_rpl)
        } else {
            holder.desView.text = context.getString(R.string.future_bill_amount)
        }

        // The amount text is parsed as a double, and zero counts as non-negative. So "0" shows as
        // "+0" in green, while "-1.5" keeps its own sign and is shown in red.
        if (java.lang.Double.valueOf(item.profit) >= 0) {
            holder.numView.text = "+" + item.profit
            holder.numView.setTextColor(context.resources.getColor(R.color.primary_green_color))
        } else {
            holder.numView.text = item.profit
            holder.numView.setTextColor(context.resources.getColor(R.color.primary_red_color))
        }

        // Only the last row hides its divider. A full notify rebinds the old last row after an
        // append, so its divider shows again.
        if (position == items.size - 1) {
            holder.lineView.visibility = View.GONE
        } else {
            holder.lineView.visibility = View.VISIBLE
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * 设置列表
     */
    fun setItems(items: ArrayList<SwapBillItem>) {
        // Copies the items, so later changes to the caller's list do not show until setItems is
        // called again.
        this.items.clear()
        this.items.addAll(items)
        this.notifyDataSetChanged()
    }


    inner class BillViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val timeView: TextView = view.findViewById(R.id.tv_time_bills) as TextView

        val typeView: TextView = view.findViewById(R.id.tv_type_bills) as TextView

        val desView: TextView = view.findViewById(R.id.tv_des_bills) as TextView

        val numView: TextView = view.findViewById(R.id.tv_num_bills) as TextView

        val titleView: TextView = view.findViewById(R.id.tv_title_bills) as TextView

        val lineView: View = view.findViewById(R.id.view_line)

    }
}
