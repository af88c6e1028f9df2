/*
 * Binds legal recharge or withdrawal history records to list rows. RecyclerView's create and bind
 * calls are forwarded to createHistoryViewHolder and bindViewHolder, which inflate
 * item_recharge_histroy and fill a RechargeHistoryViewHolder from mData. Each row shows channel,
 * amount, update time and status, and it hides its divider on the last row. The status color comes
 * from StatusColors, with one mapping for rechargeType 0 and another for every other type. mData
 * is the caller's list reference, so changes to it appear after notifyDataSetChanged.
 */
package com.caltezo.okex.ui.mine.asset.recharge.history

import android.content.Context
import android.support.annotation.ColorInt
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.caltezo.biz.net.ws.BaseLegalHistoryData
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.formatGroupedWithMode
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import java.text.SimpleDateFormat

class RechargeHistoryAdapter(private val mContext: Context,
                             private val mData: List<BaseLegalHistoryData>,
                             private val rechargeType: Int,
                             private val itemClick: (BaseLegalHistoryData) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = mData.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast expects each holder to come from createHistoryViewHolder; a null holder is
        // skipped by the safe call in bindViewHolder.
        bindViewHolder(holder as RechargeHistoryViewHolder?, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHistoryViewHolder(parent, viewType)
    }

    fun bindViewHolder(holder: RechargeHistoryViewHolder?, position: Int) {
        val item = mData[position]
        // isLast uses the current size, e.g. with 5 items only position 4 hides its divider.
        holder?.bind(mContext, item, position == mData.size - 1, rechargeType, itemClick)
    }

    /**
     * attachToRoot is false, so parent supplies layout params while RecyclerView does the
     * attaching.
     */
    fun createHistoryViewHolder(parent: ViewGroup?, viewType: Int): RechargeHistoryViewHolder =
            RechargeHistoryViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_recharge_histroy, parent, false))

    class RechargeHistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val iconView by bindView<ImageView>(R.id.recharge_history_icon)
        val channelView by bindView<TextView>(R.id.recharge_history_item_channel)
        val moneyView by bindView<TextView>(R.id.recharge_history_item_money)
        val dateView by bindView<TextView>(R.id.recharge_history_item_date)
        val statusView by bindView<TextView>(R.id.recharge_history_item_status)
        val lineView by bindView<View>(R.id.line)

        // Sets a new click listener on each bind, so a recycled row reports the record it now
        // shows.
        fun bind(context: Context,
                 data: BaseLegalHistoryData,
                 isLast: Boolean,
                 rechargeType: Int,
                 itemClick: (BaseLegalHistoryData) -> Unit) {
            channelView.text = data.channelStr
            // The amount is formatted by formatGroupedWithMode(2) and placed into the
            // R.string.dollar template.
            moneyView.text = context.getString(R.string.dollar, data.amount.formatGroupedWithMode(2))
            // A new formatter on each bind, using the device's default locale and time zone;
            // format accepts a Date or a Number of milliseconds.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            dateView.text = dateFormat.format(data.updateOn)
            statusView.text = data.statusStr
            lineView.visibility = if (isLast) {
                View.GONE
            } else {
                View.VISIBLE
            }
            // Type 0 colors statuses 0–2 orange and 3 green, while other types color 0 orange and
            // 1–3 green. Example: status 2 is orange for type 0 and green for type 1.
            statusView.setTextColor(if (rechargeType == 0) {
                StatusColors.getStatusColor(data.status)
            } else {
                StatusColors.getStatusTextColor(data.status)
            })
            itemView.setOnClickListener {
                itemClick(data)
            }
        }
    }

    /**
     * A named companion, so the helpers are also reachable as RechargeHistoryAdapter.StatusColors;
     * both resolve colors through the application context, not the row's.
     */
    companion object StatusColors {
        @ColorInt fun getStatusColor(status: Int): Int {
            val colorRes = when (status) {
                0, 1, 2 -> R.color.primary_orange_color
                3 -> R.color.primary_green_color
                else -> R.color.subtitle_color
            }
            return ContextCompat.getColor(OKexApp.appContext, colorRes)
        }

        @ColorInt fun getStatusTextColor(status: Int): Int {
            val colorRes = when (status) {
                0 -> R.color.primary_orange_color
                1, 2, 3 -> R.color.primary_green_color
                else -> R.color.subtitle_color
            }
            return ContextCompat.getColor(OKexApp.appContext, colorRes)
        }
    }
}
