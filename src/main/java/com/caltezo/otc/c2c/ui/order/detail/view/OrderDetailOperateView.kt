/*
 * Drives the action panel of an order detail screen. After init inflates the layout, updateOrder
 * picks the unpaid or paid panel from the order status, the buy or sell side and the payment
 * status, and it wires clicks that forward to OperateCallback. Two RxJava timers run on the main
 * thread. One is a one-second ticker that counts down remaining seconds kept in a TextView's tag.
 * The other is a one-shot timer, measured from createdMillis, that reports when cancelling stops
 * being allowed. Both timers are disposed when the view is detached from the window.
 */
package com.caltezo.otc.c2c.ui.order.detail.view

import android.content.Context
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.otc.R
import com.caltezo.otc.b2c.customer.order.util.DurationFormatter
import com.caltezo.otc.c2c.bean.C2COrderDetail
import com.caltezo.otc.c2c.ui.order.OrderTextHelper
import com.caltezo.otc.c2c.ui.order.contact.OtcContactOthersFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class OrderDetailOperateView constructor(context: Context) : FrameLayout(context) {

    private val etTradePwd by lazy { findViewById<EditText>(R.id.et_trade_pwd) }

    private val tvRemain by lazy { findViewById<TextView>(R.id.tv_remain) }
    private val tvPaidRemain by lazy { findViewById<TextView>(R.id.tv_paid_remain) }
    private val tvPayTip by lazy { findViewById<TextView>(R.id.tv_pay_tip) }
    private val tvSubmit by lazy { findViewById<TextView>(R.id.tv_submit) }
    private val llSubmit by lazy { findViewById<LinearLayout>(R.id.ll_submit) }

    private val tvTelContact by lazy { findViewById<TextView>(R.id.tv_tel_contact) }
    private val tvPaidTelContact by lazy { findViewById<TextView>(R.id.tv_paid_tel_contact) }
    private val tvChatOnline by lazy { findViewById<TextView>(R.id.tv_chat_online) }
    private val tvPaidChatOnline by lazy { findViewById<TextView>(R.id.tv_paid_chat_online) }

    private val llUnpaid by lazy { findViewById<LinearLayout>(R.id.ll_unpaid) }
    private val llPaid by lazy { findViewById<LinearLayout>(R.id.ll_paid) }
    private val llAutoPaidTime by lazy { findViewById<LinearLayout>(R.id.ll_auto_paid_time) }

    /**
     * Read when the buy button is clicked, so a later setNeedTradePwd call changes what onBuyClick
     * receives; the sell button instead uses the isNeedPwd captured by updateOrder.
     */
    private var needTradePwd = true
    // 初始创建时间
    private var createdMillis = 0L
    private var sellMode = false
    // 订单倒计时
    private var tickDisposable: io.reactivex.disposables.Disposable? = null
    // 取消订单按钮倒计时
    private var cancelDisposable: io.reactivex.disposables.Disposable? = null
    // 取消订单按钮倒数时长,单位:分钟
    private var cancelCountDownTime = 1 //刚开始进来1min内不能取消订单

    var callback : OperateCallback? = null

    /**
     * Reports true at once if fewer than cancelCountDownTime minutes have passed since
     * createdMillis, then false when that window ends; otherwise it reports false straight away.
     * Example: with 1 minute and 20,000 ms elapsed, the timer fires after 40,000 ms. While
     * createdMillis is still 0 the elapsed time is the whole epoch time, so it reports false.
     */
    private fun startCancelCountDown(){
        // Drops any pending timer so a restart never leaves two timers reporting false.
        cancelDisposable?.dispose()
        val elapsedMillis = System.currentTimeMillis() - createdMillis
        if(elapsedMillis < cancelCountDownTime * 60 * 1000){
            callback?.onCancelEnableChanged(true)
            cancelDisposable = Observable.timer(cancelCountDownTime * 60 * 1000 - elapsedMillis,
                TimeUnit.MILLISECONDS,
                AndroidSchedulers.mainThread())
                .subscribe {
                    callback?.onCancelEnableChanged(false)
                }
        } else {
            callback?.onCancelEnableChanged(false)
        }
    }

    /**
     * Restarts the window at once using the createdMillis already held, so before updateOrder has
     * set it the result is false.
     */
    fun setCancelCountDownTime(time:Int){
        cancelCountDownTime = time
        startCancelCountDown()
    }

    fun setNeedTradePwd(isNeedPwd: Boolean) {
        this.needTradePwd = isNeedPwd
    }

    init {
        View.inflate(context, R.layout.view_otc_order_detail_operate, this)
    }

    /**
     * Stops both timers so no tick or callback runs after the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        tickDisposable?.dispose()
        cancelDisposable?.dispose()
    }

    /**
     * Only status "new" gets the full layout with contacts, timers and submit handling; any other
     * status shows just the paid panel. The chat buttons are bound in every case.
     */
    fun updateOrder(order: C2COrderDetail, isNeedPwd: Boolean, timelimit: Int?, orderStatus: String) {
        bindChatClick(tvChatOnline)
        bindChatClick(tvPaidChatOnline)
        if(orderStatus == "new") {
            // A null timelimit keeps the previous window length.
            timelimit?.run { cancelCountDownTime = this }
            createdMillis = order.createdDate
            bindContactClick(tvTelContact, order)
            bindContactClick(tvPaidTelContact, order)
            this.needTradePwd = isNeedPwd
            val isBuyOrder = OrderTextHelper.instance.isBuyOrder(order)
            if (isBuyOrder) {
                tvSubmit.setText(R.string.otc_order_paid)
                if (order.paymentStatus == "unpaid") {
                    llUnpaid.visibility = View.VISIBLE
                    llPaid.visibility = View.GONE

                    tvPayTip.text = context.getString(R.string.c2c_order_detail_operate_buy_tip)
                    tvPayTip.visibility = View.VISIBLE

                    llSubmit.isEnabled = true
                    // Passes timelimit through even when it is null.
                    callback?.onTimeLimitSet(timelimit)
                    llSubmit.setOnClickListener {
                        // The tag holds the live remaining seconds written by
                        // startRemainCountDown; on this path it is set on tvRemain below, because
                        // an unpaid buy order is not the paid case.
                        callback?.onBuyClick(this.needTradePwd, tvRemain.tag as Int)
                    }
                    startCancelCountDown()
                } else {
                    // 已付款状态
                    llUnpaid.visibility = View.GONE
                    llPaid.visibility = View.VISIBLE
                    llAutoPaidTime.visibility = View.VISIBLE
                    // Once paid, the buyer may no longer cancel.
                    callback?.onCancelEnableChanged(false)
                    // 不能取消订单

                    tvPayTip.visibility = View.GONE
                }
                sellMode = false
            } else {
                // 因为买单,卖家一方无需付款,所以一开始就不能点击取消订单
                 callback?.onCancelEnableChanged(false)
                tvSubmit.setText(R.string.otc_order_confirm)
                llUnpaid.visibility = View.VISIBLE
                llPaid.visibility = View.GONE

                // Until the buyer pays, the seller's submit stays disabled and gets no new
                // listener here.
                if (order.paymentStatus == "unpaid") {
                    sellMode = false
                    tvPayTip.visibility = View.GONE
                    llSubmit.isEnabled = false
                } else {
                    sellMode = true
                    tvPayTip.text = context.getString(R.string.c2c_order_detail_operate_sell_tip)
                    tvPayTip.visibility = View.VISIBLE
                    llSubmit.isEnabled = true
                    llSubmit.setOnClickListener {
                        // Uses the isNeedPwd argument of this call rather than the field.
                        callback?.onSellClick(isNeedPwd, tvRemain.tag as Int)
                    }
                }
            }
            // A paid buy order counts down on the paid panel's text; every other case uses
            // tvRemain, which the submit listeners read. Starting one stops the other, since both
            // share tickDisposable.
            if (isBuyOrder && order.paymentStatus == "paid") {
                tvPaidRemain.setText(DurationFormatter.formatDuration(order.expiredAfterSeconds))
                tvPaidRemain.tag = order.expiredAfterSeconds
                startRemainCountDown(tvPaidRemain)
            } else {
                tvRemain.setText(DurationFormatter.formatDuration(order.expiredAfterSeconds))
                tvRemain.tag = order.expiredAfterSeconds
                startRemainCountDown(tvRemain)
            }
        }
        else{
            //待放币状态只有一种布局
            llUnpaid.visibility = View.GONE
            llPaid.visibility = View.VISIBLE
            llAutoPaidTime.visibility = View.GONE
            tvPaidTelContact.visibility = View.GONE
        }
    }

    private fun bindChatClick(view: View) {
        view.setOnClickListener {
            callback?.onChatClick()
        }
    }

    private fun bindContactClick(tvCall:TextView, order: C2COrderDetail) {
        // The contact button is shown and clickable only when showContractInfo is true; otherwise
        // no listener is set.
        tvCall.visibility = if (order.orderDetailUserVo.showContractInfo) View.VISIBLE else View.GONE
        if (order.orderDetailUserVo.showContractInfo) {
            tvCall.setOnClickListener {view->
                val contact = OtcContactOthersFragment.newInstance(order.publicOrderId.toString())
                // Requires the view's context to be a FragmentActivity, else the cast throws; the
                // dialog goes on the framework fragment manager, tagged with its class name.
                contact.show((context as FragmentActivity).fragmentManager, contact.javaClass.name)
            }
        }
    }

    /**
     * The first tick comes one second after start. Example: a tag of 3 shows 2, 1 and 0 on the
     * next three ticks; the fourth tick finds 0, disables submit, stops the ticker and calls
     * onCountDownFinished. A tag already at 0 or below finishes on the first tick and is clamped
     * to 0.
     */
    private fun startRemainCountDown(tv: TextView) {
        tickDisposable?.dispose()
        tickDisposable = Observable.interval(1L, 1L, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .subscribe {
                var value = tv.tag as Int
                if (value <= 0) {
                    value = 0
                    llSubmit.isEnabled = false
                    tickDisposable?.dispose()
                    callback?.onCountDownFinished()
                } else {
                    value--
                    tv.setText(DurationFormatter.formatDuration(value))
                }
                // Stored back on each tick so the next tick and the submit listeners see the
                // current value.
                tv.tag = value
            }
    }

    /**
     * Every call from this view comes on the main thread, from click listeners or from the two
     * timers scheduled with AndroidSchedulers.mainThread().
     */
    interface OperateCallback{
        fun onChatClick()
        fun onTimeLimitSet(timeLimit: Int?)
        fun onCancelEnableChanged(enable: Boolean)
        fun onBuyClick(isNeedPwd: Boolean, time:Int)
        //倒计时结束了做什么
        fun onCountDownFinished()
        //放币操作
        fun onSellClick(isNeedPwd: Boolean, time:Int)
    }
}
