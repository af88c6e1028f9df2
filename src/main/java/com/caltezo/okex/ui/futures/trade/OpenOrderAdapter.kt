/*
 * Lists the user's open futures orders, at most four rows, with a single placeholder row when
 * there are none. setData and clearData replace the list and redraw it. getItemViewType and
 * getItemCount both switch on whether the list is empty, so the placeholder is built with
 * EmptyViewHolder and real rows with OpenOrderViewHolder. Each order row's cancel button passes
 * that order's id as a Long to the listener set through setClickCancelListener.
 */
package com.caltezo.okex.ui.futures.trade

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.bean.ws.WsBean
import com.caltezo.core.ktx.bindView
import com.caltezo.okex.R
import com.caltezo.okex.ui.spot.buysell.view.ItemLabelView

class OpenOrderAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds every order passed in, including any beyond the four that getItemCount lets the list
     * show.
     */
    private val mData: ArrayList<WsBean.MyFuturesTradeResp.Order> by lazy { ArrayList<WsBean.MyFuturesTradeResp.Order>() }

    private var clickCancelListener: ((Long) -> Unit)? = null

    override fun getItemViewType(position: Int): Int {
        // The type depends only on whether the list is empty, not on position: 1 for the
        // placeholder, 2 for orders.
        return if (mData.size == 0) 1 else 2
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is OpenOrderViewHolder) {
            holder.bind(mData[position])
            // The listener keeps the position from bind time; the size check skips the callback if
            // the list has shrunk since then, and an id that does not parse as a Long is passed as
            // 0.
            holder.tvOrderCancel.setOnClickListener {
                if (position < mData.size) {
                    clickCancelListener?.invoke(mData[position].orders_id.toLongOrNull() ?: 0)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == 1) {
            val view = LayoutInflater.from(context).inflate(R.layout.empty_view, parent, false)
            holder = EmptyViewHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.item_futures_open_order, parent, false)
            holder = OpenOrderViewHolder(view)
        }
        return holder
    }

    override fun getItemCount(): Int {
        // For example, 0 orders give 1 row (the placeholder), 3 give 3 rows, and 7 give 4 rows.
        return if (mData.size == 0) 1 else if (mData.size < 4) mData.size else {
            4
        }
    }

    fun setData(list: ArrayList<WsBean.MyFuturesTradeResp.Order>?) {
        mData.clear()
        // Null or empty input leaves the list cleared, so the placeholder row appears after the
        // redraw.
        if (list.isNullOrEmpty().not()) {
            mData.addAll(list!!)
        }
        notifyDataSetChanged()
    }

    fun setClickCancelListener(clickCancel: (Long) -> Unit) {
        this.clickCancelListener = clickCancel
    }

    fun clearData() {
        mData.clear()
        notifyDataSetChanged()
    }

    class OpenOrderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val buySellType: TextView by bindView(R.id.buy_sell_type)
        private val tvTradeType: TextView by bindView(R.id.tv_trade_type)
        private val tvTime: TextView by bindView(R.id.tv_time)
        internal val tvOrderCancel: TextView by bindView(R.id.tv_order_cancel)
        private val ilvEntrustAmount: ItemLabelView by bindView(R.id.ilv_order_volume)
        private val ilvEntrustPrice: ItemLabelView by bindView(R.id.ilv_entrust_price)
        private val ilvTradeVolume: ItemLabelView by bindView(R.id.ilv_trade_volume)
        private val ilvMargin: ItemLabelView by bindView(R.id.ilv_margin)

        fun bind(data: WsBean.MyFuturesTradeResp.Order) {
            // typeColor 1 picks the green background; any other value picks red.
            buySellType.setBackgroundResource(if (data.typeColor == 1) R.drawable.buy_sell_btn_green else R.drawable.buy_sell_btn_red)
            buySellType.text = data.type
            tvTradeType.text = data.title
            ilvEntrustAmount.setContent(data.amount)
            ilvEntrustPrice.setContent(data.rate)
            ilvTradeVolume.setContent(data.filled)
            // The margin row is shown only for orders flagged isFutureOpenOrder; it is set to GONE
            // otherwise because recycled holders keep the visibility from their last bind.
            if (data.isFutureOpenOrder) {
                ilvMargin.visibility = View.VISIBLE
                ilvMargin.setContent(data.bond)
            } else {
                ilvMargin.visibility = View.GONE
            }
            tvTime.text = data.createDate
        }
    }

    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val view: View = itemView
    }
}
