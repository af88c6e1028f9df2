/*
 * Renders one swap order into a recycled list row and sends the row's two possible taps back to
 * the owning fragment. bind fills every part of the row: the status text and cancel-button
 * visibility, a side and system-type label in green or red, rows three to five with margin or
 * profit plus fee, volumes in contracts or in coin, and prices optionally converted by the
 * valuation-currency settings. onClick reads the order stored by the last bind and calls the
 * fragment's cancelOrder or liquidateOrder. The fragment is reached only through a weak reference,
 * and each step that needs it stops when it has been collected.
 */
package com.caltezo.okex.ui.swap.order

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.biz.bean.swap.SwapOrderListResp
import com.caltezo.biz.swap.settings.SwapSettings
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.formatUp
import com.caltezo.okex.R
import com.caltezo.okex.swap.manager.FuturesCoinManager
import java.lang.ref.WeakReference

/**
 * Holder for one order row that listens for taps on the cancel button and, for system type 2, on
 * the average-price value. It holds the fragment weakly, so a row waiting in the pool does not
 * keep the fragment alive.
 */
class SwapOrderViewHolder(itemView: View, private val fragmentWeakRef: WeakReference<SwapOrderBaseFragment>) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    /**
     * Last order passed to bind; onClick acts on it, and taps that arrive before any bind are
     * ignored.
     */
    private var swapOrder: SwapOrderListResp.SwapOrderBean? = null
    /**
     * Each view is looked up from itemView by id through bindView.
     */
    private val button by bindView<TextView>(R.id.button)
    private val statusView by bindView<TextView>(R.id.status)
    private val createDateView by bindView<TextView>(R.id.create_date)
    private val typeView by bindView<TextView>(R.id.type)
    private val leverage by bindView<TextView>(R.id.leverage)

    private val volumeLabel by bindView<TextView>(R.id.volume_label)
    private val volumeView by bindView<TextView>(R.id.volume)
    private val dealVolume by bindView<TextView>(R.id.deal_volume)
    private val dealVolumeLabel by bindView<TextView>(R.id.deal_volume_label)
    private val oneLabel by bindView<TextView>(R.id.one_label)
    private val oneValue by bindView<TextView>(R.id.one_value)
    private val twoLabel by bindView<TextView>(R.id.two_label)
    private val twoValue by bindView<TextView>(R.id.two_value)
    private val threeLabel by bindView<TextView>(R.id.three_label)
    private val threeValue by bindView<TextView>(R.id.three_value)
    private val fourLabel by bindView<TextView>(R.id.four_label)
    private val fourValue by bindView<TextView>(R.id.four_value)

    private val fiveLabel by bindView<TextView>(R.id.five_label)
    private val fiveValue by bindView<TextView>(R.id.five_value)

    private val lineThree by bindView<LinearLayout>(R.id.ll_three)
    private val lineFour by bindView<LinearLayout>(R.id.ll_four)
    private val lineFive by bindView<LinearLayout>(R.id.ll_five)

    private val llDealVolume by bindView<LinearLayout>(R.id.ll_deal_volume)

    /**
     * The holder is reused for other orders, so a field set on one path must be set on every path.
     * Values are reset first and then overridden by the status and type switches.
     */
    fun bind(swapOrderBean: SwapOrderListResp.SwapOrderBean) {
        // Stored before the fragment check, so if the fragment is gone the order is still
        // remembered while the views keep the previous row's content.
        this.swapOrder = swapOrderBean
        val fragment = fragmentWeakRef.get()
        fragment ?: return
        val context = fragment.activity!!.applicationContext
        val green = ContextCompat.getColor(context, R.color.primary_green_color)
        val red = ContextCompat.getColor(context, R.color.primary_red_color)
        val mark = SwapSettings.getCurrencyMark(context)
        val swapCoinManager = FuturesCoinManager
        // Decimal digits used for this contract's margin, profit and coin volumes.
        val maxSizeDigit = swapCoinManager.getContractSizePrecision(swapOrderBean.contract)

        leverage.text = "(" + swapOrderBean.contractName + " " + context.getString(R.string.futures_leverage_value, swapOrderBean.leverRate.toString() + "") + ")"

        // Reset to hidden and unclickable first, so a recycled row never keeps the cancel button
        // of an earlier order; only statuses -1, 0, 1 and 3 turn it back on.
        button.setOnClickListener(null)
        button.visibility = View.INVISIBLE
        when (swapOrderBean.status) {
            -2 -> { //提交失败
                statusView.setText(R.string.swap_order_status_failed)
            }
            -1 -> {//正在处理
                statusView.setText(R.string.swap_order_status_placing)

                button.setOnClickListener(this)
                button.visibility = View.VISIBLE
            }
            0 -> {//等待成交
                statusView.setText(R.string.swap_order_status_pending)

                button.setOnClickListener(this)
                button.visibility = View.VISIBLE
            }
            1 -> {//部分成交
                statusView.setText(R.string.swap_order_status_partially)

                button.setOnClickListener(this)
                button.visibility = View.VISIBLE
            }
            2 -> {//完全成交
                statusView.setText(R.string.swap_order_status_complete)
            }
            3 -> {//等待撤销
                statusView.setText(R.string.swap_order_status_canceling)

                button.setOnClickListener(this)
                button.visibility = View.VISIBLE
            }
            4 -> {//撤单成功
                statusView.setText(R.string.swap_order_status_canceled)
            }
            5 -> {//修改订单
                statusView.setText(R.string.swap_order_status_amending)
            }
            6 -> {
                statusView.setText(R.string.swap_order_status_changes_saved)
            }
        }

        // Lambdas that capture the bound order and views; each known side and system-type pair
        // below calls one of them to fill rows three to five.
        val showMarginAndFee = {
            when (fragment.onRefresh2()) {
                51 -> { // 51 时不显示保证金
                    lineThree.visibility = View.GONE
                }
                else -> { // 其他显示保证金
                    lineThree.visibility = View.VISIBLE

                    threeLabel.setText(R.string.futures_orders_security_deposit)
                    val openMarginHold = swapOrderBean.coinName + formatUp(maxSizeDigit, swapOrderBean.openMarginHold)
                    threeValue.text = openMarginHold
                }
            }

            lineFour.visibility = View.VISIBLE
            fourLabel.setText(R.string.futures_orders_fee)
            fourValue.text = swapOrderBean.coinName + formatUp(8, swapOrderBean.fee)

            lineFive.visibility = View.GONE
        }
        // Shows profit or loss at the same precision as margin, with the fee always at 8 digits;
        // row five is hidden here just as in showMarginAndFee.
        val showProfitAndFee = {
            lineThree.visibility = View.VISIBLE
            threeLabel.setText(R.string.order_pl)
            threeValue.text = swapOrderBean.coinName + formatUp(maxSizeDigit, swapOrderBean.closeProfit)

            lineFour.visibility = View.VISIBLE
            fourLabel.setText(R.string.futures_orders_fee)
            fourValue.text = swapOrderBean.coinName + formatUp(8, swapOrderBean.fee)

            lineFive.visibility = View.GONE
        }
        // Colors apply to both the leverage text and the type label, so the two always match.
        val setGreen = {
            leverage.setTextColor(green)
            typeView.setTextColor(green)
        }
        val setRed = {
            leverage.setTextColor(red)
            typeView.setTextColor(red)
        }

        // System type 0 shows margin, and types 1 to 4 show profit. Side 2 uses the opposite color
        // from side 1 for the same system type. For any side other than 1 or 2, the type text,
        // colors and rows three to five keep whatever the row showed before.
        when (swapOrderBean.side) {
            1 -> {
                when (swapOrderBean.systemType) {
                    0 -> {
                        typeView.text = context.getString(R.string.swap_order_side1_systemtype0)
                        setGreen()
                        showMarginAndFee()
                    }
                    // System type 1 reuses the type 0 label but shows profit instead of margin.
                    1 -> {
                        typeView.text = context.getString(R.string.swap_order_side1_systemtype0)
                        setGreen()
                        showProfitAndFee()
                    }
                    2 -> {
                        typeView.text = context.getString(R.string.swap_order_side1_systemtype2)
                        setRed()
                        showProfitAndFee()
                    }
                    3 -> {
                        typeView.text = context.getString(R.string.swap_order_side1_systemtype3)
                        setRed()
                        showProfitAndFee()
                    }
                    // Type 4 hides the cancel button even when the status switch showed it, so
                    // this switch must run after the status switch.
                    4 -> {
                        typeView.text = context.getString(R.string.swap_order_side1_systemtype4)
                        setRed()
                        showProfitAndFee()

                        button.setOnClickListener(null)
                        button.visibility = View.INVISIBLE
                    }
                    else -> typeView.text = ""
                }
            }
            2 -> {
                when (swapOrderBean.systemType) {
                    0 -> {
                        typeView.text = context.getString(R.string.swap_order_side2_systemtype0)
                        setRed()
                        showMarginAndFee()
                    }
                    1 -> {
                        typeView.text = context.getString(R.string.swap_order_side2_systemtype0)
                        setRed()
                        showProfitAndFee()
                    }
                    2 -> {
                        typeView.text = context.getString(R.string.swap_order_side2_systemtype2)
                        setGreen()
                        showProfitAndFee()
                    }
                    3 -> {
                        typeView.text = context.getString(R.string.swap_order_side2_systemtype3)
                        setGreen()
                        showProfitAndFee()
                    }
                    4 -> {
                        typeView.text = context.getString(R.string.swap_order_side2_systemtype4)
                        setGreen()
                        showProfitAndFee()

                        button.setOnClickListener(null)
                        button.visibility = View.INVISIBLE
                    }
                    else -> typeView.text = ""
                }
            }
        }

        // A setting of 1 shows raw contract counts; any other value converts contracts to coin.
        if (SwapSettings.getAmount(context) == 1) {
            volumeView.text = swapOrderBean.amount.toString() + ""
            dealVolume.text = swapOrderBean.dealAmount.toString() + ""

            volumeLabel.setText(R.string.order_volume_cont)
            dealVolumeLabel.setText(R.string.order_filled_cont)
        } else {
            // Example: unitAmount 100 and price 4000 give 0.025 coin per contract, so amount 10
            // shows 0.25 and dealAmount 4 shows 0.1, each formatted by formatUp at maxSizeDigit
            // digits.
            val valuePerContract = swapOrderBean.unitAmount / swapOrderBean.price

            volumeLabel.text = context.getString(R.string.order_volume_all) + "(" + swapOrderBean.coinName + ")"
            dealVolumeLabel.text = context.getString(R.string.order_filled_all) + "(" + swapOrderBean.coinName + ")"

            val volume = swapOrderBean.amount * valuePerContract
            volumeView.text = formatUp(maxSizeDigit, volume)
            val dealVolumeValue = swapOrderBean.dealAmount * valuePerContract
            dealVolume.text = formatUp(maxSizeDigit, dealVolumeValue)
        }

        oneLabel.setText(R.string.order_price)
        twoLabel.setText(R.string.deal_average_price)
        // A non-zero valuation currency multiplies the order price and the average price by the
        // stored exchange rate before formatting. For example, rate 7 and price 4000 display the
        // mark followed by 28000 in the fragment's number format. Zero shows the prices unchanged,
        // still prefixed with the mark.
        if (SwapSettings.getValuationCurrency(context) !=  0) {//委托价和成交均价按照估值币方式转换
            val exchangeRate = SwapSettings.getExchangeRate(context)
            val fallingPrice = exchangeRate * swapOrderBean.price
            oneValue.text = "" + mark + "" + fragment.numberFormat?.format(fallingPrice)
            val avg = exchangeRate * swapOrderBean.priceAvg
            twoValue.text = "" + mark + "" + fragment.numberFormat?.format(avg)
        } else {
            oneValue.text = "" + mark + "" + fragment.numberFormat?.format(swapOrderBean.price)
            twoValue.text = "" + mark + "" + fragment.numberFormat?.format(swapOrderBean.priceAvg)
        }

        // The formatted average price is kept in the tag before the text is replaced, so onClick
        // can still pass it to liquidateOrder.
        if (swapOrderBean.systemType == 2) {// 显示明细标记 可以点击
            twoValue.tag = twoValue.text.toString()
            twoValue.setText(R.string.futures_his_detail)
            twoValue.setTextColor(ContextCompat.getColor(context, R.color.primary_blue_color))
            twoValue.setOnClickListener(this)
        } else {
            // Other types restore the title color and drop the listener, so a recycled row that
            // once showed the detail link stops reacting to taps.
            twoValue.setTextColor(ContextCompat.getColor(context, R.color.title_color))
            twoValue.setOnClickListener(null)
        }
        // createTime is shown exactly as received, with no formatting.
        createDateView.text = swapOrderBean.createTime
    }

    /**
     * Taps are dispatched by view id. Both branches do nothing when no order has been bound or the
     * fragment has been collected.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.button -> {
                val bean = swapOrder ?: return
                fragmentWeakRef.get()?.cancelOrder(bean.id)
            }
            R.id.two_value -> {
                val bean = swapOrder ?: return
                // If the tag is missing or is not a String, an empty string is passed instead.
                fragmentWeakRef.get()?.liquidateOrder(bean, v.tag as? String ?: "")
            }
        }
    }
}
