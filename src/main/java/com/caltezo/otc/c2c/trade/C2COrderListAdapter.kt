/*
 * Shows a list of C2C trade orders in a RecyclerView, with one row for each entry in datas. The
 * adapter inflates an item_c2c_order row and gives its holder the order at that position along
 * with the cancel callback. The holder then fills in the title, side color, status, date, price
 * and amounts. Count and binding both read datas directly, so each row shows the list as it stands
 * when that row is bound.
 */
package com.caltezo.otc.c2c.trade

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.core.ktx.findView
import com.caltezo.core.ktx.formatFixedZeros
import com.caltezo.otc.R
import com.caltezo.otc.c2c.bean.C2CTradeOrderDetail
import com.caltezo.otc.c2c.common.C2CTradeConfig
import java.text.SimpleDateFormat
import java.util.Date

class C2COrderListAdapter(private val context: Context, val datas: ArrayList<C2CTradeOrderDetail>, private val cancel: (data: C2CTradeOrderDetail) -> Unit)
    : RecyclerView.Adapter<C2COrderListAdapter.OrderViewHolder>() {

    override fun onBindViewHolder(holder: OrderViewHolder, position: Int) {
        // The cancel lambda is passed through unchanged, so each row reports the order it is
        // currently showing.
        holder?.bind(context, datas[position], cancel)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_c2c_order, parent, false)
        return OrderViewHolder(view)
    }

    override fun getItemCount(): Int = datas.size

    /**
     * Each view is looked up once when the holder is created and reused on every bind. All writes
     * to these fields go through ?. calls.
     */
    class OrderViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview) {
        private var titleView: TextView? = itemview.findView<TextView>(R.id.tv_title)
        private var dateView: TextView? = itemview.findView<TextView>(R.id.tv_date)
        private var cancelView: TextView? = itemview.findView<TextView>(R.id.tv_cancel)
        private var priceView: TextView? = itemview.findView<TextView>(R.id.tv_entrust_price)
        private var entrustNumView: TextView? = itemview.findView<TextView>(R.id.tv_entrust_num)
        private var balanceView: TextView? = itemview.findView<TextView>(R.id.tv_blance_num)
        private var statusView: TextView? = itemview.findView<TextView>(R.id.tv_order_status)
        private var tradeTypeView: View? = itemview.findView<View>(R.id.tv_trade_type)

        fun bind(context: Context, data: C2CTradeOrderDetail, cancel: (data: C2CTradeOrderDetail) -> Unit) {

            // The listener is replaced on every bind, so a recycled row cancels the order it is
            // now bound to, not the one it showed earlier.
            cancelView?.setOnClickListener { cancel(data) }

            // Block trades wrap the upper-cased base currency in the formatted title string; other
            // orders show only the currency, e.g. "btc" becomes "BTC".
            titleView?.text = if (data.isBlockTrade) {
                context.getString(R.string.otc_trade_order_title, data.baseCurrency.uppercase())
            } else {
                data.baseCurrency.uppercase()
            }

            // Only "buy" and "sell" set a background, so any other side keeps the color the
            // recycled row already had.
            when (data.side) {
                "buy" -> tradeTypeView?.setBackgroundColor(ContextCompat.getColor(context, R.color.primary_green_color))
                "sell" -> tradeTypeView?.setBackgroundColor(ContextCompat.getColor(context, R.color.primary_red_color))
            }

            // If hidden is false the status reads accepting in the title color; if true it reads
            // pausing in the hint color.
            when (data.hidden) {
                false -> {
                    statusView?.setTextColor(context.resources.getColor(R.color.title_color))
                    statusView?.text = context.getString(R.string.otc_accepting)
                }
                true -> {
                    statusView?.setTextColor(context.resources.getColor(R.color.hint_color))
                    statusView?.text = context.getString(R.string.otc_pausing)
                }
            }

            // createdDate is read as epoch milliseconds and formatted in the device's default time
            // zone and locale.
            dateView?.text = SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(data.createdDate))

            // Scales are looked up per currency in the shared config. The quote scale formats the
            // price and the base scale formats both amounts.
            val baseScale = C2CTradeConfig.instance.getBaseScale(data.baseCurrency)
            val quoteScale = C2CTradeConfig.instance.getQuoteScale(data.quoteCurrency)

            priceView?.text = data.price.formatFixedZeros(quoteScale)
            // The entrusted quantity is the sum of the available, completed and held amounts, e.g.
            // 1.5 + 2 + 0.5 = 4.
            entrustNumView?.text = (data.availableAmount + data.completedAmount + data.holdAmount).formatFixedZeros(baseScale)
            // The balance field shows only the completed amount, not what is still available.
            balanceView?.text = data.completedAmount.formatFixedZeros(baseScale)
        }

    }

}
