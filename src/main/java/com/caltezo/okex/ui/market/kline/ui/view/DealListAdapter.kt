/*
 * Keeps up to ten recent trades for a chart screen and binds them to RecyclerView rows. Each of
 * the three update methods reads its trade bean from the end backwards, turns each entry into a
 * DealItem and inserts it at position i, so the newest trade lands at index 0. Before each insert,
 * the method drops the tail row if the list is already full. Binding picks text colors from the
 * stored chart theme flag and then hands the item to the row view.
 */
package com.caltezo.okex.ui.market.kline.ui.view

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.caltezo.biz.bean.market.kline.DealFuturesKlineBean
import com.caltezo.biz.bean.market.kline.DealKLineBean
import com.caltezo.biz.bean.market.kline.v3.DealSwapBean
import com.caltezo.biz.util.DateParser
import com.caltezo.core.util.DensityUtil
import com.caltezo.core.util.SPUtils
import com.caltezo.okex.R
import com.caltezo.okex.ui.market.kline.ui.ChartActivity

class DealListAdapter(private val context: Context) : RecyclerView.Adapter<DealListAdapter.DealViewHolder>() {

    /**
     * Colors are resolved once, at construction; bindItemViewHolder picks one of two pairs for
     * each row.
     */
    private val whiteColor: Int = ContextCompat.getColor(context, R.color.white)
    private val gray33Color: Int = ContextCompat.getColor(context, R.color.gray_33)
    private val gray99Color: Int = ContextCompat.getColor(context, R.color.gray_99)
    private val gray66Color: Int = ContextCompat.getColor(context, R.color.gray_66)

    /**
     * 成交项Data
     */
    private lateinit var currentDealItem: DealItem

    /**
     * Holds at most ten items in display order, newest first; the cap holds because index 9 is
     * removed before any insert into a full list.
     */
    private val dealList = ArrayList<DealItem>(10)

    class DealViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val dealItemView: DealItemView = itemView.findViewById(R.id.dealview)
    }

    inner class DealItem {
        var side: Int = 0//1:买 2:卖
        /**
         * Only updateSwapDeals sets tradeId; it is the key used there to skip trades already in
         * the list.
         */
        var tradeId: Long = 0
        var time: Long = 0
        var label = ""//显示 成交价点
        var price = ""
        var amount = ""
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DealViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: DealViewHolder, position: Int) {
        bindItemViewHolder(holder, position)
    }

    private fun createItemViewHolder(parent: ViewGroup, viewType: Int): DealViewHolder {
        val dealItem = LayoutInflater.from(context).inflate(R.layout.item_deal_chart, parent, false)
        // Rows are at least 18 dp tall, converted to pixels for this context.
        dealItem.minimumHeight = DensityUtil.dp2px(context, 18)
        return DealViewHolder(dealItem)
    }

    private fun bindItemViewHolder(holder: DealViewHolder, position: Int) {
        // currentDealItem is shared with the update methods, so here it only holds the row being
        // bound.
        currentDealItem = dealList[position]
        // The chart_theme preference defaults to true, which gives white values with gray-66
        // times; false gives gray-33 values with gray-99 times.
        if (SPUtils.getBoolean("chart_theme", true)) {
            holder.dealItemView.valueColor = whiteColor
            holder.dealItemView.timeColor = gray66Color
        } else {
            holder.dealItemView.valueColor = gray33Color
            holder.dealItemView.timeColor = gray99Color
        }
        holder.dealItemView.setData(currentDealItem)
    }

    override fun getItemCount(): Int {
        return dealList.size
    }

    /**
     * Copies the last ten entries of the bean, newest first. Example: with 3 trades in a full
     * list, i = 0..2 read indices 2, 1, 0 and insert at positions 0, 1, 2. For i = 3..9 the index
     * is negative, so those steps are skipped and the seven surviving older rows shift to
     * positions 3 to 9.
     */
    fun updateKlineDeals(deal: DealKLineBean) {
        val size = deal.size
        val length = 10
        for (i in 0 until length) {
            currentDealItem = DealItem()
            val index = size - i - 1
            if (index < 0) {
                continue
            }
            val itemData = deal[index]
            currentDealItem.price = itemData.price
            currentDealItem.amount = itemData.amount
            currentDealItem.side = itemData.side
            currentDealItem.time = itemData.createdDate
            // Trimming the tail before each insert keeps the list at ten and discards the oldest
            // row.
            if (dealList.size == 10) {
                dealList.removeAt(9)
            }
            dealList.add(i, currentDealItem)
        }
        // The list refreshes only when a ChartActivity instance exists and it is not
        // finishing; otherwise the data changes without notification.
        if (null != ChartActivity.instance && !ChartActivity.instance!!.isFinishing) {
            notifyDataSetChanged()
        }
    }

    /**
     * Same flow as updateKlineDeals, but the side value comes from the bean's type field.
     */
    fun updateFuturesDeals(deal: DealFuturesKlineBean) {
        val size = deal.size
        val length = 10
        for (i in 0 until length) {
            currentDealItem = DealItem()
            val index = size - i - 1
            if (index < 0) {
                continue
            }
            val itemData = deal[index]
            currentDealItem?.price = itemData.price
            currentDealItem?.amount = itemData.amount
            currentDealItem?.side = itemData.type
            currentDealItem?.time = itemData.createdDate
            if (dealList.size == 10) {
                dealList.removeAt(9)
            }
            dealList.add(i, currentDealItem)
        }
        if (null != ChartActivity.instance && !ChartActivity.instance!!.isFinishing) {
            notifyDataSetChanged()
        }
    }

    /**
     * Like the other updates, but a trade whose trade_id is already in the list is skipped, so
     * repeated pushes of the same trades add no duplicate rows. A new trade is still inserted at
     * its own i, even when earlier positions were skipped.
     */
    fun updateSwapDeals(deal: DealSwapBean) {
        val size = deal.size
        val length = 10
        var isSet = false
        for (i in 0 until length) {
            currentDealItem = DealItem()
            val index = size - i - 1
            if (index < 0) {
                continue
            }
            val itemData = deal[index]
            // 跳过列表中已有的成交
            isSet = false
            // Linear scan over at most ten rows for each incoming trade.
            for (item in dealList) {
                if (item.tradeId == itemData.trade_id.toLong()) {
                    isSet = true
                    break
                }
            }
            if (isSet) {
                continue
            }
            currentDealItem.tradeId = itemData.trade_id.toLong()
            currentDealItem.price = itemData.price
            currentDealItem.amount = itemData.size
            // Any side string other than "buy" maps to 2.
            currentDealItem.side = if (itemData.side == "buy") 1 else 2
            currentDealItem.time = DateParser.parseTimestamp(itemData.time)
            if (dealList.size == 10) {
                dealList.removeAt(9)
            }
            dealList.add(i, currentDealItem)
        }
        if (null != ChartActivity.instance && !ChartActivity.instance!!.isFinishing) {
            notifyDataSetChanged()
        }
    }
}
