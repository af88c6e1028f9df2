/*
 * Shows at most four orders in a RecyclerView, or a single empty-state row when there are none.
 * setData replaces the list, setCoinPair supplies the symbol for the coin label, and
 * setClickCancel registers the callback that each row's cancel view invokes with its position.
 * Binding reads the coin pair at bind time, so a pair set later appears only after rows rebind.
 * The cancel callback is read only when the view is tapped.
 */
package com.caltezo.okex.ui.spot.buysell

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.bean.common.CoinPairsBean.CoinPairsItem
import com.caltezo.biz.bean.spot.order.OrderHistoryBean.OrderItem
import com.caltezo.core.ktx.findView
import com.caltezo.core.ktx.formatMonthDay
import com.caltezo.core.ktx.formatTime
import com.caltezo.okex.R

/**
 * 买卖双方的委托列表adapter
 */
class OrderHistoryAdapter(private val context: Context): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var coinPair : CoinPairsItem? = null
    /**
     * The adapter keeps its own list, and setData clears and refills it instead of holding on to
     * the caller's list.
     */
    private var orders = ArrayList<OrderItem>()
    private var cancelListener : ((Int) -> Unit)? = null

    class OrderViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        private var sideView = itemView.findView<TextView>(R.id.buy_sell_type)
        private var typeView = itemView.findView<TextView>(R.id.tv_trade_type)
        private var timeView = itemView.findView<TextView>(R.id.tv_time)
        private var cancelView = itemView.findView<TextView>(R.id.tv_order_cancel)
        private var amountView = itemView.findView<TextView>(R.id.tv_amount)
        private var priceView = itemView.findView<TextView>(R.id.tv_price)
        private var volumeView = itemView.findView<TextView>(R.id.tv_volume)

        fun getCancelView() = cancelView

        fun bind(data: OrderItem, item: CoinPairsItem?) {
            // Only side 1 gets the green buy badge; any other value is shown as a sell.
            if (data.side.toInt() == 1) {
                sideView?.setBackgroundResource(R.drawable.buy_sell_btn_green)
                sideView?.setText(itemView.context.resources.getString(R.string.buy))
            } else {
                sideView?.setBackgroundResource(R.drawable.buy_sell_btn_red)
                sideView?.setText(itemView.context.resources.getString(R.string.sell))
            }

            // For orderType 0 the price column shows price; for any other type it shows quoteSize.
            if (data.orderType == 0) {
                priceView?.setText(data.price)
            } else {
                priceView?.setText(data.quoteSize)
            }

            if (!data.size.isNullOrEmpty()) {
                amountView?.setText(data.size)
            }
            volumeView?.setText(data.filledSize)
            if(item != null){
                typeView?.let {
                    val symbol = item!!.symbol
                    // The coin label is the part before the first underscore, uppercased:
                    // "btc_usdt" becomes "BTC". A symbol with no underscore is used whole.
                    val baseCoin = symbol.split("_")[0]
                    it.setText(baseCoin.uppercase())
                }
            }

            // createTime is epoch milliseconds, as DateUtils.isToday expects. Today's orders show
            // only a time, and older ones show month and day.
            if (DateUtils.isToday(data.createTime)) {
                timeView?.setText(data.createTime.formatTime())
            } else {
                timeView?.setText(data.createTime.formatMonthDay())
            }
        }
    }

    class EmptyViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        private val emptyView = itemView
    }

    /**
     * Type 1 is the empty row and type 2 an order row. The type depends only on whether the list
     * is empty, never on position.
     */
    override fun getItemViewType(position: Int) = if (orders.size == 0) 1 else 2

    /**
     * The count is 1 when the list is empty, else min(size, 4). For example, 7 orders give 4 rows
     * and 3 orders give 3.
     */
    override fun getItemCount() = if (orders.size == 0) 1 else (if (orders.size < 4) orders.size else 4)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is OrderViewHolder) {
            holder.bind(orders[position], coinPair)
            // The position is captured when the row is bound.
            holder.getCancelView()?.setOnClickListener {
                cancelListener?.invoke(position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 1) {
            EmptyViewHolder(LayoutInflater.from(context).inflate(R.layout.empty_view, parent, false))
        } else {
            OrderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_buy_sell, parent, false))
        }
    }

    /**
     * Null is treated like an empty list, which leaves the single empty row.
     */
    fun setData(list: ArrayList<OrderItem>?) {
        orders.clear()
        if (list != null) {
            orders.addAll(list)
        }
        notifyDataSetChanged()
    }

    fun setClickCancel(clickCancel: (Int) -> Unit) {
        cancelListener = clickCancel
    }
    fun setCoinPair(item: CoinPairsItem){
        coinPair = item
    }
}
