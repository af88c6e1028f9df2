/*
 * Renders a RecyclerView list of C2C trade orders, optionally led by one summary row for orders
 * the user cannot take. When NontradeableData holds a positive count, position 0 becomes view type
 * 1 and every order row shifts down by maxCount, so getItemViewType, getItemCount and
 * getRealCommonPosition must agree on that offset. Each order row decides at bind time whether the
 * current user meets the order's requirements, and that one result drives the row's colours, its
 * icon variants and what a click does. A qualifying click hands the order to the callback. A
 * failing one runs checkOrderLimits, which calls the KYC, phone or bank callback or shows a toast
 * listing the unmet limits.
 */
package com.caltezo.otc.c2c.trade

import android.annotation.SuppressLint
import android.content.Context
import android.databinding.DataBindingUtil
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.core.app.CoreApplication
import com.caltezo.core.ktx.dpToPx
import com.caltezo.core.ktx.findView
import com.caltezo.core.ktx.formatFixedZeros
import com.caltezo.core.ktx.formatGrouped
import com.caltezo.core.ktx.formatGroupedWithMode
import com.caltezo.core.ktx.formatKilo
import com.caltezo.core.ktx.formatTimestamp
import com.caltezo.core.ktx.showLongToastRes
import com.caltezo.core.ktx.showLongToastText
import com.caltezo.core.ktx.toPercentString
import com.caltezo.otc.R
import com.caltezo.otc.UserInfoManager
import com.caltezo.otc.binding.OrderItemBinding
import com.caltezo.otc.c2c.bean.C2CTradeOrderDetail
import com.caltezo.otc.c2c.bean.UserVo
import com.caltezo.otc.c2c.common.C2CTradeConfig
import com.caltezo.otc.c2c.ui.trade.buysell.C2CBuySellFragment
import java.math.RoundingMode

/**
 * 交易items。
 */
class TradeOrderAdapter(val context: Context,
                        val tradeType: Int,
                        private var selectedSide: Int,
                        private var showNontradeable: Boolean,
                        var userInfo: UserVo,
                        val datas: ArrayList<C2CTradeOrderDetail>,
                        val nontradeableData: NontradeableData,
                        private val nontradeableCallback: () -> Unit,
                        private val callback: (C2CTradeOrderDetail) -> Unit,
                        private val kyc3Callback: (kycLevel: Int) -> Unit,
                        private val bindPhoneCallback: () -> Unit,
                        private val bindBankCallback: () -> Unit)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Type 1 rows get the shared nontradeable summary. Order rows map the adapter position back to
     * an index in datas, so with an active summary position 3 reads datas[2].
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is OrderItemViewHolder) {
            holder.bind(
                context,
                datas[getRealCommonPosition(position)],
                callback,
                kyc3Callback,
                bindPhoneCallback,
                bindBankCallback
            )
        } else if (holder is NontradeableViewHolder) {
            holder.bind(context, nontradeableData, nontradeableCallback)
        }
    }

    /**
     * Type 1 is inflated through DataBindingUtil because its holder writes through
     * OrderItemBinding setters. Order rows use a plain inflated view and look up their children by
     * id.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> NontradeableViewHolder(
                DataBindingUtil.inflate(
                    LayoutInflater.from(context),
                    R.layout.item_c2c_buy_sell_nontradeable,
                    parent, false
                ),
                tradeType
            )
            else -> OrderItemViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_c2c_buy_sell_new2, parent, false),
                tradeType
            )
        }
    }

    /**
     * Only position 0, and only while the summary is active (count > 0), is type 1; every other
     * position is an order row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (nontradeableData.isActive() && position == 0) 1 else 0
    }

    override fun getItemCount(): Int {
        // The summary takes maxCount rows ahead of the orders, so 4 orders plus an active summary
        // gives 5 items. With count 0 the total is just datas.size.
        return if (nontradeableData.isActive()) nontradeableData.maxCount + orderDetailsSize() else orderDetailsSize()
    }

    private fun orderDetailsSize(): Int = datas.size

    fun getRealCommonPosition(position: Int): Int {
        // Subtracts the summary offset for order rows only, so with an active summary position 1
        // gives index 0. For the summary row itself the position comes back unchanged and must not
        // be used to index datas.
        return if (getItemViewType(position) == 1 || !nontradeableData.isActive()) position else position - nontradeableData.maxCount
    }

    /**
     * 不可成交
     */
    class NontradeableViewHolder(private val binding: OrderItemBinding,
                                 private val tradeType: Int) : RecyclerView.ViewHolder(binding.root) {

        fun bind(context: Context, data: NontradeableData, callback: () -> Unit) {
            // Decimal places of the legal quote currency, used to round the total amount half-up
            // before grouping.
            val theNumberAfterDecimalPoint = C2CTradeConfig.getQuoteScale(C2CTradeConfig.legalQuoteCurrency)

            binding.setName(data.amount.formatGroupedWithMode(theNumberAfterDecimalPoint, RoundingMode.HALF_UP))
            binding.setCount(data.count)
            // Only the buy and sell types set a price label; any other tradeType leaves whatever
            // value the binding already held.
            if (tradeType == C2CBuySellFragment.buyType) {
                binding.setPrice(context.getString(R.string.c2c_trade_bottom_price_title, C2CTradeConfig.legalQuoteCurrency.uppercase()))
            } else if (tradeType == C2CBuySellFragment.sellType) {
                binding.setPrice(context.getString(R.string.c2c_trade_highest_price_title, C2CTradeConfig.legalQuoteCurrency.uppercase()))
            }

            binding.setClickListener(View.OnClickListener { callback() })
            // Applies the pending binding values right away, so a recycled row does not show its
            // previous values for a frame.
            binding.executePendingBindings()

        }

    }

    /**
     * 正常的
     */
    class OrderItemViewHolder(itemview: View, val tradeType: Int
    ) : RecyclerView.ViewHolder(itemview) {
        /**
         * Each view is nullable, and every write below goes through ?., so a layout lacking one of
         * these ids just skips that field.
         */
        private val billNumView: TextView? = itemView.findView(R.id.tv_bill_num)//订单

        private val legalView: TextView? = itemView.findView(R.id.tv_legal)
        private val numView: TextView? = itemView.findView(R.id.tv_num)
        private val priceView: TextView? = itemView.findView(R.id.tv_price)//价格
        private val colorBar: View? = itemView.findView(R.id.iv_buy_sell_color)//状态条
        private val vipIcon: ImageView? = itemView.findView(R.id.c2c_iv_vip)//会员icon
        private val limitView: TextView? = itemView.findView(R.id.tv_limit)//限额
        private val myselfOrderView: TextView? = itemView.findView(R.id.tv_myself_order)//我的订单
        private val nameView: TextView? = itemView.findView(R.id.tv_name)//昵称
        private val limitTitleView: TextView? = itemView.findView(R.id.tv_limit_title)//限额标题
        private val numTitleView: TextView? = itemView.findView(R.id.tv_num_title)
        private val paymentLayout: LinearLayout? = itemView.findViewById(R.id.ll_payment)//支付方式


        /**
         * Both "certified" and "diamond" count as member types. This feeds the certified/common
         * matching in isOrderAvailable and checkOrderLimits.
         */
        fun isVipType(type: String): Boolean {
            return type == "certified" || type == "diamond"
        }

        @SuppressLint("SetTextI18n")
        fun bind(
            context: Context,
            data: C2CTradeOrderDetail,
            callback: (C2CTradeOrderDetail) -> Unit,
            kyc3Callback: (kycLevel: Int) -> Unit,
            bindPhoneCallback: () -> Unit,
            bindBankCallback: () -> Unit
        ) {
            // Own orders show a marker. The view is set back to GONE for other orders because the
            // holder is reused across orders.
            myselfOrderView?.visibility = if (data.mine) View.VISIBLE else View.GONE

            // Evaluated once per bind. The click listener and all the styling below use this same
            // snapshot, so user state that changes after binding is only seen by checkOrderLimits
            // when the row is clicked.
            val orderLimitResult = isOrderAvailable(data, tradeType)

            // Replaced on each bind so the listener always refers to the order currently shown in
            // this recycled row.
            itemView.setOnClickListener {
                if (orderLimitResult) callback(data)
                else checkOrderLimits(
                    data, kyc3Callback, bindPhoneCallback, bindBankCallback, tradeType
                )
            }

            val theNumberAfterDecimalPoint = C2CTradeConfig.getQuoteScale(C2CTradeConfig.legalQuoteCurrency)

            legalView?.text =
                context.getString(R.string.c2c_trade_price_title, C2CTradeConfig.legalQuoteCurrency.uppercase())
            // In event mode both limits go through formatKilo, the minimum with 0 decimals and the
            // maximum with the quote scale. Otherwise both are grouped with the quote scale.
            if (C2CTradeConfig.isEventEnabled()) {
                limitView?.text = context.getString(
                    R.string.c2c_limit_price_block,
                    data.quoteMinAmountPerOrder.toString().formatKilo(0),
                    data.quoteMaxAmountPerOrder.toString().formatKilo(theNumberAfterDecimalPoint)
                )
            } else {
                limitView?.text = context.getString(
                    R.string.c2c_limit_price, data.quoteMinAmountPerOrder.formatGrouped(theNumberAfterDecimalPoint),
                    data.quoteMaxAmountPerOrder.formatGrouped(theNumberAfterDecimalPoint)
                )
            }

            var completionRate: String
            try {
                // Gives the completed share of finished orders as a whole percentage, so 45
                // completed and 5 cancelled gives 45 / 50 * 100 = 90. When both counts are 0 this
                // yields "0" instead of dividing 0 by 0.
                if (data.creator.cancelledOrderQuantity != 0 || data.creator.completedOrderQuantity != 0) {
                    completionRate = (data.creator.completedOrderQuantity * 1.0 / (data.creator.cancelledOrderQuantity + data.creator.completedOrderQuantity) * 100).formatFixedZeros(0)
                } else {
                    completionRate = "0"
                }
            } catch (e: java.lang.Exception) {
                // Any exception while computing or formatting also falls back to "0", so the row
                // still binds.
                completionRate = "0"
                e.printStackTrace()
            }
            billNumView?.text =
                context.getString(R.string.c2c_trade_bill_num, data.creator.completedOrderQuantity, completionRate)
            // The available quantity is shown in base-currency precision, unlike the price and
            // limits, which use the quote scale.
            numView?.text = data.availableAmount.formatFixedZeros(C2CTradeConfig.getBaseScale(C2CTradeConfig.digitalBaseCurrency))

            priceView?.text = data.price.formatGroupedWithMode(theNumberAfterDecimalPoint, RoundingMode.HALF_UP)
            nameView?.text = data.creator.nickName
            //UserVo会员类型图标
            updateVipIcon(data, orderLimitResult)

            updatePaymentIcons(data, context, orderLimitResult)

            // Every styled view is recoloured in both branches. Skipping one would let a recycled
            // row keep the colours of the order it showed before.
            if (orderLimitResult) {

                // Available rows get a green bar for buy and a red bar for sell; other trade types
                // leave the bar colour untouched.
                if (tradeType == C2CBuySellFragment.buyType) {
                    colorBar?.setBackgroundColor(ContextCompat.getColor(context, R.color.primary_green_color))
                } else if (tradeType == C2CBuySellFragment.sellType) {
                    colorBar?.setBackgroundColor(ContextCompat.getColor(context, R.color.primary_red_color))
                }

                val titleColor = ContextCompat.getColor(context, R.color.title_color)
                val textColor = ContextCompat.getColor(context, R.color.text_color)
                val hintColor = ContextCompat.getColor(context, R.color.hint_color)

                nameView?.setTextColor(textColor)
                priceView?.setTextColor(titleColor)
                numView?.setTextColor(titleColor)
                legalView?.setTextColor(hintColor)
                numTitleView?.setTextColor(hintColor)
                limitView?.setTextColor(titleColor)
                limitTitleView?.setTextColor(hintColor)
                billNumView?.setTextColor(textColor)

            } else {
                // Unavailable rows paint the bar and all the text in the hint colour.
                val disableColor = ContextCompat.getColor(context, R.color.hint_color)
                colorBar?.setBackgroundColor(disableColor)
                nameView?.setTextColor(disableColor)
                priceView?.setTextColor(disableColor)
                numView?.setTextColor(disableColor)
                legalView?.setTextColor(disableColor)
                numTitleView?.setTextColor(disableColor)
                limitView?.setTextColor(disableColor)
                limitTitleView?.setTextColor(disableColor)
                billNumView?.setTextColor(disableColor)
            }
        }


        /**
         * 检查 订单限定条件。
         */
        private fun checkOrderLimits(
            detail: C2CTradeOrderDetail, kycActionCallback: (kycLevel: Int) -> Unit, phoneActionCallback: () -> Unit,
            bankActionCallback: () -> Unit, tradeType: Int
        ) {
            // Reads the current user info at click time rather than relying on the snapshot taken
            // in bind.
            val userInfo = UserInfoManager.getUserInfo()

            val limitList = ArrayList<String>()
            // These branches mirror the first four checks of isOrderAvailable, in the same order,
            // and only the first failing one acts. An own order gives a toast and low KYC passes
            // the required level to its callback. Next comes phone binding, then bank card binding
            // for sell only.
            when {
                detail.mine -> {
                    R.string.own_order.showLongToastRes()
                }
                userInfo.kycLevel < detail.minKycLevel -> {
                    kycActionCallback(detail.minKycLevel)
                }
                !userInfo.boundPhoneNumber -> {
                    phoneActionCallback()
                }
                (tradeType == C2CBuySellFragment.sellType) && !userInfo.boundBankCard -> {
                    bankActionCallback()
                }
                else -> {
                    // The remaining requirements are collected together so that one toast can list
                    // all of them.
                    if (userInfo.completedOrderQuantity < detail.minCompletedOrderQuantity) {
                        limitList.add(
                            CoreApplication.getAppContext().getString(
                                R.string.c2c_order_limit_complete_num,
                                detail.minCompletedOrderQuantity
                            )
                        )
                    }
                    if (UserInfoManager.getCompletionRate() < detail.minCompletionRate) {
                        limitList.add(
                            CoreApplication.getAppContext().getString(
                                R.string.c2c_order_limit_complete_rate,
                                detail.minCompletionRate.toPercentString()
                            )
                        )
                    }
                    if (detail.userType == "certified" && !isVipType(userInfo.type)) {
                        limitList.add(CoreApplication.getAppContext().getString(R.string.c2c_order_limit_is_certified))
                    }
                    if (detail.userType == "common" && isVipType(userInfo.type)) {
                        limitList.add(CoreApplication.getAppContext().getString(R.string.c2c_order_limit_is_not_certified))
                    }
                    // A maxUserCreatedDate of 0 means there is no account-age limit. Otherwise
                    // accounts created after that date are rejected, and the date is shown as
                    // yyyy-MM-dd.
                    if (detail.maxUserCreatedDate != 0L && userInfo.createdDate > detail.maxUserCreatedDate) {
                        val maxDate = formatTimestamp(detail.maxUserCreatedDate, "yyyy-MM-dd")
                        limitList.add(CoreApplication.getAppContext().getString(R.string.c2c_order_limit_create_time, maxDate))
                    }
                    val msgBuf = StringBuffer(CoreApplication.getAppContext().getString(R.string.c2c_order_limit_title))
                    // Each limit is followed by ", ", and after the last one the closing text is
                    // appended and the toast is shown, so two limits give "title A, B, closing".
                    // With an empty list no toast appears.
                    limitList.forEachIndexed { index, it ->
                        msgBuf.append(it).append(", ")
                        if (index == limitList.size - 1) {
                            msgBuf.append(CoreApplication.getAppContext().getString(R.string.select_another_order))
                            msgBuf.toString().showLongToastText()
                        }
                    }
                }
            }
        }

        /**
         * 当前工单是否可用
         */
        private fun isOrderAvailable(detail: C2CTradeOrderDetail, tradeType: Int): Boolean {
            val accountManager = AccountManager.getInstance()
            // A user who is not logged in always gets true, so the rows look active and a click
            // goes straight to callback.
            return if (accountManager.isLoggedIn) {
                val userVo = UserInfoManager.getUserInfo()
                when {
                    // Any single failed requirement makes the order unavailable. The order of
                    // these checks matches checkOrderLimits.
                    detail.mine -> false
                    userVo.kycLevel < detail.minKycLevel -> false
                    !userVo.boundPhoneNumber -> false
                    (tradeType == C2CBuySellFragment.sellType) && !userVo.boundBankCard -> false
                    userVo.completedOrderQuantity < detail.minCompletedOrderQuantity -> false
                    UserInfoManager.getCompletionRate() < detail.minCompletionRate -> false
                    detail.userType == "certified" && !isVipType(userVo.type) -> false
                    detail.userType == "common" && isVipType(userVo.type) -> false
                    detail.maxUserCreatedDate != 0L && userVo.createdDate > detail.maxUserCreatedDate -> false
                    else -> true
                }
            } else {
                true
            }
        }

        private fun updateVipIcon(detail: C2CTradeOrderDetail, orderAvailable: Boolean) {
            // Uses the order creator's type, not the viewer's. Any type other than certified or
            // diamond hides the icon, so a recycled row does not keep a stale badge.
            when (detail.creator.type) {
                "certified" -> {
                    vipIcon?.visibility = View.VISIBLE
                    vipIcon?.setImageResource(if (orderAvailable) R.drawable.icon_vip else R.drawable.icon_vip_gray)
                }
                "diamond" -> {
                    vipIcon?.visibility = View.VISIBLE
                    vipIcon?.setImageResource(if (orderAvailable) R.drawable.icon_vvip else R.drawable.icon_vvip_gray)
                }
                else -> {
                    vipIcon?.visibility = View.GONE
                }
            }
        }

        /**
         * 支付方式
         */
        private fun updatePaymentIcons(detail: C2CTradeOrderDetail, context: Context, orderAvailable: Boolean) {
            // Cleared first because the layout belongs to a recycled row and would otherwise
            // accumulate icons from earlier binds.
            paymentLayout?.removeAllViews()
            var index = 0
            for (method in detail.paymentMethods) {
                // index counts every entry in paymentMethods, so each icon from the second entry
                // on gets a 6dp left margin. Every icon is 16dp square.
                ++index
                val iconView = ImageView(context).apply {
                    val params = LinearLayout.LayoutParams(16F.dpToPx(context), 16F.dpToPx(context))
                    if (index > 1) {
                        params.setMargins(6F.dpToPx(context), 0, 0, 0)
                    }

                    layoutParams = params

                    // Only "aliPay", "bank" and "wxPay" get an icon. The view built for any other
                    // value is never added to the layout.
                    when (method) {
                        "aliPay" -> {
                            setImageResource(if (orderAvailable) R.drawable.icon_alipayblue else R.drawable.icon_alipaygray)
                            paymentLayout?.addView(this)
                        }
                        "bank" -> {
                            setImageResource(if (orderAvailable) R.drawable.icon_bank else R.drawable.icon_bankgray)
                            paymentLayout?.addView(this)
                        }
                        "wxPay" -> {
                            setImageResource(if (orderAvailable) R.drawable.icon_wechat else R.drawable.icon_wechatgray)
                            paymentLayout?.addView(this)
                        }
                    }
                }
            }
        }
    }

    /**
     * 不可成交
     */
    class NontradeableData {

        /**
         * Number of unavailable orders recorded through increment. The summary row exists only
         * while this is above 0.
         */
        var count = 0

        /**
         * Total amount shown on the summary row. reset returns both this and count to 0.
         */
        var amount = 0.0

        fun isActive() = count > 0

        /**
         * Fixed at 1. It is the number of rows the summary occupies, used as the offset between
         * adapter positions and datas indices.
         */
        val maxCount: Int = 1

        fun reset() {
            amount = 0.0
            count = 0
        }

        fun increment() {
            this.count++
        }

    }

    companion object {
    }
}
