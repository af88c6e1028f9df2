/*
 * Turns pages of delivery records into list rows grouped by delivery day. setData clears the row
 * list and appendData keeps it, and both feed buildItems. buildItems wraps each record in an Item
 * that carries an optional day header and a footer flag. ItemViewHolder.bind shows or hides the
 * header and footer from those flags and fills the price, CNY value and title from the record.
 * Neither setter calls notifyDataSetChanged, so the caller must do it.
 */
package com.caltezo.okex.ui.mine.delivery

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.caltezo.biz.bean.DeliverHistoryBean
import com.caltezo.biz.futures.settings.ContractSelector
import com.caltezo.biz.util.ExchangeRates
import com.caltezo.core.ktx.findView
import com.caltezo.core.ktx.formatTruncated
import com.caltezo.core.util.Formats
import com.caltezo.okex.R

class DeliverHistoryAdapter(context: Context) : RecyclerView.Adapter<DeliverHistoryAdapter.ItemViewHolder>() {

    val context: Context = context
    /**
     * Rows in display order, one per record, so its size is the item count.
     */
    private val items: ArrayList<Item> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_deliver_history, parent, false)
        return ItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder?.bind(items[position])
    }

    fun setData(datas: ArrayList<DeliverHistoryBean.Record>) {
        items.clear()
        buildItems(datas)

    }

    fun appendData(datas: ArrayList<DeliverHistoryBean.Record>) {
        buildItems(datas)
    }

    /**
     * lastDate is local to each call, so day grouping is worked out per batch: a record gets a
     * header when its formatted day differs from the previous record's in the same batch. Every
     * record's deliveryDate must be non-null.
     */
    private fun buildItems(datas: ArrayList<DeliverHistoryBean.Record>) {
        var lastDate = ""
        for (index in datas.indices) {
            val item: Item = Item()
            val record = datas[index]
            item.record = record
            val currDateGroup = Formats.formatDate(record.deliveryDate!!)
            if (currDateGroup != lastDate) {
                item.date = currDateGroup
                lastDate = currDateGroup
            }
            // The footer marks the end of a day group: for days A, A, B the second A gets one
            // because B follows, and B gets one as the batch's last record.
            if (index < datas.size - 1 && currDateGroup != Formats.formatDate(datas[index + 1].deliveryDate!!)) {
                item.showFooter = true
            } else if (index == datas.size - 1) {
                item.showFooter = true
            } else {
                // 同一日期内，早于该时间点的记录也显示页脚
                item.showFooter = record.deliveryDate!! < 1427990400000L
            }
            items.add(item)
        }
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val headRow: RelativeLayout? = itemView.findView(R.id.rl_item_head)
        private val footerContainer: LinearLayout? = itemView.findView(R.id.ll_footer_container)
        private val dateView: TextView? = itemView.findView(R.id.tv_date)
        private val titleView: TextView? = itemView.findView(R.id.tv_deliver_title_1)
        private val priceView: TextView? = itemView.findView(R.id.tv_deliver_price)
        private val cnyView: TextView? = itemView.findView(R.id.tv_deliver_cny)
        private val lossView: TextView? = itemView.findView(R.id.tv_deliver_value_2)
        private val riskView: TextView? = itemView.findView(R.id.tv_deliver_value_3)
        private val deliveryLossView: TextView? = itemView.findView(R.id.tv_deliver_value_4)
        fun bind(item: Item) {
            val record: DeliverHistoryBean.Record? = item.record
            // date is null on rows that do not start a day, so those rows hide the header.
            if (TextUtils.isEmpty(item.date)) {
                headRow?.visibility = View.GONE
            } else {
                headRow?.visibility = View.VISIBLE
                dateView?.text = item.date
            }
            // buildItems assigns showFooter on every path, so this assertion holds for rows it
            // built.
            if (!item.showFooter!!) {
                footerContainer?.visibility = View.GONE
            } else {
                footerContainer?.visibility = View.VISIBLE
                val label = ContractSelector.getInstance().getSymbolLabel(record?.symbol)
                lossView?.text = label + record?.lossSharing
                riskView?.text = label + record?.riskSharing
                deliveryLossView?.text = "" + record?.deliveryLoss
            }
            priceView?.text = context.getString(R.string.delivery_price, formatTruncated(2, record?.deliveryPrice!!))
            // The CNY value is the delivery price times ExchangeRates.getUsdCnyRate(), so a price
            // of 100 at a rate of 7 gives 700 before grouping.
            cnyView?.text = context.getString(R.string.delivery_cny, Formats.formatGrouped((record?.deliveryPrice)!! * ExchangeRates.getUsdCnyRate()))
            // Type 1 titles the row as a delivery and any other type uses the close-an-account
            // string. Both use the contract symbol built from symbol and contractId.
            if (item.record?.type == 1) {
                titleView?.text = context.getString(R.string.delivery,
                        ContractSelector.getInstance().getContractSymbol(record?.symbol, record?.contractId!!))
            } else {
                titleView?.text = context.getString(R.string.close_an_account,
                        ContractSelector.getInstance().getContractSymbol(record?.symbol, record?.contractId!!))
            }

        }
    }


    class Item {
        var date: String? = null
        var showFooter: Boolean? = null
        var record: DeliverHistoryBean.Record? = null
    }

}
