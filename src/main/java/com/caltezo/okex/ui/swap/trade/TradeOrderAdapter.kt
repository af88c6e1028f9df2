/*
 * Lists up to four of the user's futures orders, or a single empty placeholder row when there are
 * none. replaceData and clearData refill the backing list and redraw it. getItemCount and
 * getItemViewType derive the row count and row type from the list's size. onBindViewHolder fills
 * each order row and wires its cancel button to the listener from setCancelListener, passing the
 * order's id.
 */
package com.caltezo.okex.ui.swap.trade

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

class TradeOrderAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Created on first access; afterwards it is only cleared and refilled, never replaced.
     */
    private val mData: ArrayList<WsBean.MyFuturesTradeResp.Order> by lazy {
        ArrayList<WsBean.MyFuturesTradeResp.Order>()
    }

    /**
     * Stays null until setCancelListener runs, and until then cancel taps do nothing.
     */
    private var cancelListener: ((String) -> Unit)? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is OpenOrderViewHolder) {
            holder.bind(mData[position])
            // The click reads mData at the bound position when tapped, and a null orders_id is
            // passed on as an empty string.
            holder.tvOrderCancel.setOnClickListener {
                cancelListener?.invoke(mData[position].orders_id ?: "")
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        // The empty view type appears only when mData is empty, which gives the single placeholder
        // row.
        if (viewType == VIEW_TYPE_EMPTY) {
            val view = LayoutInflater.from(context).inflate(R.layout.empty_view, parent, false)
            viewHolder = EmptyViewHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.item_futures_open_order, parent, false)
            viewHolder = OpenOrderViewHolder(view)
        }
        return viewHolder
    }

    class EmptyViewHolder(private val view: View) : RecyclerView.ViewHolder(view)

    class OpenOrderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(data: WsBean.MyFuturesTradeResp.Order) {
            // INVISIBLE rather than GONE keeps the cancel button's space in the layout.
            tvOrderCancel.visibility = if (data.isShowCancel) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
            // A typeColor of 1 gives the green background; any other value gives red.
            buySellType.setBackgroundResource(if (data.typeColor == 1) {
                R.drawable.buy_sell_btn_green
            } else {
                R.drawable.buy_sell_btn_red
            })
            buySellType.text = data.type
            tvTradeType.text = data.title
            // 委托数量
            ilvEntrustAmount.setContent(data.amount)
            // 成交数量
            ilvTradeVolume.setContent(data.filled)
            // 委托价格
            ilvEntrustPrice.setContent(data.rate)
            // 保证金
            if (data.isFutureOpenOrder) {
                // Margin is shown only for future open orders; for other orders the label keeps
                // its space but is hidden.
                ilvMargin.visibility = View.VISIBLE
                ilvMargin.setContent(data.bond)
            } else {
                ilvMargin.visibility = View.INVISIBLE
            }
            // 订单时间
            tvTime.text = data.createDate
        }


        /**
         * Each view is looked up from itemView through the bindView delegate; tvOrderCancel is
         * internal so that the adapter can attach the click listener.
         */
        private val buySellType: TextView by bindView(R.id.buy_sell_type)

        private val tvTradeType: TextView by bindView(R.id.tv_trade_type)

        private val tvTime: TextView by bindView(R.id.tv_time)

        private val ilvEntrustAmount: ItemLabelView by bindView(R.id.ilv_order_volume)

        private val ilvEntrustPrice: ItemLabelView by bindView(R.id.ilv_entrust_price)

        private val ilvTradeVolume: ItemLabelView by bindView(R.id.ilv_trade_volume)

        private val ilvMargin: ItemLabelView by bindView(R.id.ilv_margin)

        internal val tvOrderCancel: TextView by bindView(R.id.tv_order_cancel)

    }

    override fun getItemViewType(position: Int): Int {
        // Because getItemCount returns 1 for an empty list, position 0 then gets the placeholder
        // type.
        return if (mData.size == 0) {
            VIEW_TYPE_EMPTY
        } else {
            VIEW_TYPE_ACTUAL
        }
    }

    /**
     * Caps the list at four rows: 7 orders show 4, 2 orders show 2, and 0 orders show the one
     * placeholder row.
     */
    override fun getItemCount(): Int {
        if (mData.size == 0)
            return 1
        if (mData.size < 4)
            return mData.size
        return 4
    }

    /**
     * A null or empty list leaves mData empty, so the redraw shows the placeholder row.
     */
    fun replaceData(list: ArrayList<WsBean.MyFuturesTradeResp.Order>?) {
        mData.clear()
        if (list != null && !list.isEmpty()) {
            mData.addAll(list)
        }
        notifyDataSetChanged()
    }

    fun setCancelListener(clickCancel: (String) -> Unit) {
        cancelListener = clickCancel
    }

    /**
     * Gives the same visible result as replaceData(null): the placeholder row replaces any orders.
     */
    fun clearData() {
        mData.clear()
        notifyDataSetChanged()
    }

    companion object {
        const val VIEW_TYPE_EMPTY = 1
        const val VIEW_TYPE_ACTUAL = 2
    }
}
