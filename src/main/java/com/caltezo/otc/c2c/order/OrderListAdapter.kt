/*
 * Shows the C2C orders for one fixed status and keeps a countdown of the time left on open orders.
 * updateData replaces or appends the orders, stamps each one with its load time in loadedAt,
 * redraws the list, and starts a one-second main-thread timer when the status is "new" and some
 * order is not frozen. Binding writes the remaining seconds into the remain view's tag.
 * CountdownRefresher then lowers that tag on each tick, while a row bound again recomputes it from
 * loadedAt. The timer stops only through stopCountdown or the next updateData.
 */
package com.caltezo.otc.c2c.order

import android.annotation.SuppressLint
import android.os.SystemClock
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.formatDateTime
import com.caltezo.core.ktx.formatMoney
import com.caltezo.orouter.ORouter
import com.caltezo.otc.R
import com.caltezo.otc.app.OtcApp
import com.caltezo.otc.b2c.customer.order.util.DurationFormatter
import com.caltezo.otc.c2c.bean.C2COrder
import com.caltezo.otc.c2c.ui.order.OrderTextHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.math.BigDecimal
import java.util.IdentityHashMap
import java.util.concurrent.TimeUnit

/**
 * orderStatus picks the branch in bindStatus, decides whether countdowns run at all, and is passed
 * on to the detail screen.
 */
class OrderListAdapter(val orderStatus: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var orders = ArrayList<C2COrder>()
    private var timerDisposable: Disposable? = null
    /**
     * Keyed by object identity, not equals, so an order's load time is found only through the
     * exact instance passed to updateData. Values are SystemClock.elapsedRealtime milliseconds.
     */
    private val loadedAt = IdentityHashMap<C2COrder, Long>()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createItemHolder is the only creator and returns OrderViewHolder.
        bindItem(holder as OrderViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemHolder(parent, viewType)
    }

    override fun getItemCount(): Int {
        return orders.size
    }

    fun createItemHolder(parent: ViewGroup, viewType: Int): OrderViewHolder {
        return OrderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_c2c_detail_order, parent, false))
    }

    fun bindItem(holder: OrderViewHolder, position: Int) {
        val order = orders[position]
        val isBuy = OrderTextHelper.isBuyOrder(order)
        val context = holder.itemView.context
        val orderType = if (isBuy) context.getString(R.string.c2c_buy) else context.getString(R.string.c2c_sell)
        holder.typeView.text =
            if (order.isBlockTrade) context.getString(R.string.otc_trade_order_title, order.baseCurrency.uppercase())
            else order.baseCurrency.uppercase()
        holder.orderTypeView.text = orderType
        holder.orderTypeView.setBackgroundResource(
            if (isBuy) R.drawable.bg_green_radius2
            else R.drawable.bg_red_radius2
        )
        holder.dateView.text = order.createdDate.formatDateTime()
        holder.priceView.text = order.price.formatMoney()
        holder.totalView.text = order.quoteAmount.formatMoney()
        holder.legalView.text = order.quoteCurrency.uppercase()

        // These calls come before the countdown block because bindStatus resets the remain view
        // and its tag, which that block then overwrites with a value adjusted for elapsed time.
        holder.bindDetail(isBuy, order)
        holder.bindStatus(orderStatus, isBuy, order)
        // Null when the instance has no stamp; the tag then keeps the full expiredAfterSeconds set
        // by bindStatus.
        val loaded = loadedAt[order]
        if (orderStatus == "new" && !order.frozen && loaded != null) {
            // Example: loaded 90,500 ms ago gives 90 s, since integer division drops the
            // remainder; with expiredAfterSeconds 900 the remain is 810, and after 1,000 s it
            // clamps to 0.
            val elapsed = ((SystemClock.elapsedRealtime() - loaded) / 1000).toInt()
            val remain = maxOf(0, order.expiredAfterSeconds - elapsed)
            holder.remainView.text = context.getString(R.string.c2c_order_remain, DurationFormatter.formatDuration(remain))
            // This tag is the count that CountdownRefresher lowers each second.
            holder.remainView.tag = remain
        }

        // The detail route receives the same status string and the public order id as text.
        holder.itemView.setOnClickListener {
            ORouter.create(context)
                .put("orderStatus", orderStatus)
                .put("orderId", order.publicOrderId.toString())
                .nav("otc_c2c_order_detail")
        }

    }

    fun updateData(dataList: ArrayList<C2COrder>, append: Boolean, recyclerView: RecyclerView) {
        // A replace drops the old stamps so the map tracks only current orders; an append keeps
        // them, so earlier rows keep their original load time.
        if (!append) loadedAt.clear()
        val now = SystemClock.elapsedRealtime()
        dataList.forEach { loadedAt[it] = now }
        if (append) {
            orders.addAll(dataList)
        } else {
            // The caller's list instance becomes the backing list, so later appends add into that
            // same list.
            orders = dataList
        }

        notifyDataSetChanged()
        // The previous timer is disposed before any new one starts, so at most one interval drives
        // the rows.
        timerDisposable?.dispose()
        if (orderStatus == "new") {
            // Frozen rows get tag -1 and a hidden countdown, so a timer is started only if at
            // least one row can count down.
            if (orders.any { !it.frozen }) {
                // The first tick comes after one second and each later tick follows one second
                // apart. Ticks arrive on the main thread, so the refresher can touch views
                // directly.
                timerDisposable = Observable.interval(1, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                    .subscribe(CountdownRefresher(recyclerView))
            }
        }
    }

    /**
     * Until this is called or updateData runs again, the interval keeps firing and keeps the
     * RecyclerView referenced.
     */
    fun stopCountdown() {
        timerDisposable?.dispose()
    }

    // Counts down the remaining time of every visible order once per tick.
    internal class CountdownRefresher(private val recyclerView: RecyclerView) : Consumer<Long> {
        /**
         * The tick number is not used; each call simply stands for one elapsed second.
         */
        override fun accept(tick: Long?) = refreshCountdowns(tick ?: 0)

        private fun refreshCountdowns(tick: Long) {
            // Only attached rows tick. The count lives in the view tag, not in the order, so a row
            // bound again recomputes it from the time elapsed since the order was loaded.
            for (i in 0 until recyclerView.childCount) {
                val child = recyclerView.getChildAt(i)
                val holder = recyclerView.getChildViewHolder(child)
                if (holder != null
                    && holder is OrderViewHolder
                ) {
                    val context = holder.itemView.context
                    // Example: a tag of 810 becomes 809 and the text is redrawn; a tag of 0 stays
                    // 0; a frozen row's -1 becomes 0 with its text untouched.
                    var remainTime = holder.remainView.tag as Int
                    if (remainTime <= 0) {
                        remainTime = 0
                    } else {
                        remainTime--
                        holder.remainView.text =
                            context.getString(R.string.c2c_order_remain, DurationFormatter.formatDuration(remainTime))
                    }
                    holder.remainView.tag = remainTime
                }
            }
        }
    }

    class OrderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val typeView: TextView by bindView(R.id.tv_type)
        val dateView: TextView by bindView(R.id.tv_date)
        val statusView: TextView by bindView(R.id.tv_status)
        val priceView: TextView by bindView(R.id.tv_price)
        val volumeView: TextView by bindView(R.id.tv_volume)
        val realLabelView: TextView by bindView(R.id.tv_real_label)
        val realView: TextView by bindView(R.id.tv_real)
        val commissionView: TextView by bindView(R.id.tv_commission)
        val totalView: TextView by bindView(R.id.tv_total)
        val remainView: TextView by bindView(R.id.tv_remain)
        val orderTypeView: TextView by bindView(R.id.tv_order_type)
        val legalView: TextView by bindView(R.id.tv_legal)
        val feeLayout: ConstraintLayout by bindView(R.id.cl_fee)
        val feeLinearLayout: LinearLayout by bindView(R.id.ll_fee)

        /**
         * Either flag alone keeps feeLayout shown, so both are tracked and every change goes
         * through refreshFeeLayout.
         */
        private var feeVisible: Boolean = false
        private var remainVisible: Boolean = false

        @SuppressLint("SetTextI18n")
        fun bindDetail(isBuy: Boolean, data: C2COrder) {
            // With no platform amount, only the raw volume is shown and the fee row is hidden.
            if (!OrderTextHelper.hasPlatformInAmount(data)) {
                volumeView.text = BigDecimal(data.baseAmount.toString()).toPlainString()
                setFeeVisible(false)
            } else {

                volumeView.text = BigDecimal(data.baseAmount.toString()).toPlainString()
                realLabelView.setText(if (isBuy) R.string.otc_order_real_in else R.string.otc_order_real_out)
                // For a buy the real amount is base minus platform amount; for a sell it is base
                // plus. Example: base 10 and platformInAmount "0.5" show 9.5 for a buy and 10.5
                // for a sell. A non-numeric platformInAmount makes the BigDecimal constructor
                // throw NumberFormatException.
                val realVolume = if (isBuy) {
                    BigDecimal(data.baseAmount.toString())
                        .subtract(BigDecimal(data.platformInAmount))
                } else {
                    BigDecimal(data.baseAmount.toString())
                        .add(BigDecimal(data.platformInAmount))
                }

                realView.text = realVolume.toString()
                commissionView.text = data.platformInAmount
                setFeeVisible(true)
            }
        }

        private fun setFeeVisible(visible: Boolean) {
            feeLinearLayout.visibility = if (visible) View.VISIBLE else View.GONE
            feeVisible = visible
            refreshFeeLayout()
        }

        private fun setRemainVisible(visible: Boolean) {
            remainView.visibility = if (visible) View.VISIBLE else View.GONE
            remainVisible = visible
            refreshFeeLayout()
        }

        private fun refreshFeeLayout() {
            // feeLayout is hidden only when both the fee row and the countdown are hidden.
            feeLayout.visibility = if (!feeVisible && !remainVisible) View.GONE else View.VISIBLE
        }

        fun bindStatus(status: String, isBuy: Boolean, data: C2COrder) {
            // Reset first because holders are reused; otherwise a row last bound as an unfrozen
            // "new" order would keep its countdown visible.
            setRemainVisible(false)
            when (status) {
                "new" -> {
                    statusView.setTextColor(ContextCompat.getColor(OtcApp.app, R.color.primary_orange_color))
                    if (data.frozen) {
                        statusView.setText(R.string.otc_order_status_arguing)
                        // -1 marks no countdown; the refresher sees a value at or below 0 and
                        // leaves the text alone.
                        remainView.tag = -1
                    } else {
                        setRemainVisible(true)
                        // Colour by side and payment: a buy shows orange when unpaid and blue when
                        // paid; a sell shows blue when unpaid and orange when paid.
                        val statusRes = if (isBuy) {
                            if (data.paymentStatus == "unpaid") {
                                statusView.setTextColor(ContextCompat.getColor(OtcApp.app, R.color.primary_orange_color))
                                R.string.otc_order_status_unpaid
                            } else {
                                statusView.setTextColor(ContextCompat.getColor(OtcApp.app, R.color.primary_blue_color))
                                R.string.otc_order_status_paid
                            }
                        } else {
                            if (data.paymentStatus == "unpaid") {
                                statusView.setTextColor(ContextCompat.getColor(OtcApp.app, R.color.primary_blue_color))
                                R.string.otc_order_top_status_partner_unpaid
                            } else {
                                statusView.setTextColor(ContextCompat.getColor(OtcApp.app, R.color.primary_orange_color))
                                R.string.otc_order_status_partner_paid
                            }
                        }
                        statusView.setText(statusRes)
                        remainView.text = itemView.context.getString(R.string.c2c_order_remain, DurationFormatter.formatDuration(data.expiredAfterSeconds))
                        // Full time; bindItem replaces it with the elapsed-adjusted count when the
                        // order has a load time.
                        remainView.tag = data.expiredAfterSeconds
                    }
                }
                "completed" -> {
                    statusView.setTextColor(ContextCompat.getColor(OtcApp.app, R.color.subtitle_color))
                    statusView.setText(R.string.otc_order_status_completed)
                }
                else -> {
                    statusView.setTextColor(ContextCompat.getColor(OtcApp.app, R.color.text_color))
                    // Any status other than "new" or "completed" takes its label from
                    // completeType.
                    when (data.completeType) {
                        "cancelBySystemTimeOut" -> {
                            statusView.setText(R.string.otc_order_status_auto_canceled)
                        }
                        "unPaidCancelByBuyer" -> {
                            statusView.setText(R.string.otc_order_status_buyer_canceled)
                        }
                        "cancelByCustomerService" -> {
                            statusView.setText(R.string.otc_order_status_service_canceled)
                        }
                        else -> {
                            // Cleared rather than left as is, since a reused holder could still
                            // show the previous order's status.
                            statusView.text = ""
                        }
                    }
                }
            }
        }
    }
}
