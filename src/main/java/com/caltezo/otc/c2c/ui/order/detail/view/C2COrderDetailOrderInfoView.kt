/*
 * Fills a C2C order-detail card from a C2COrderDetail. bind() writes the totals, price, creation
 * time, order id, partner label, user badge, names and remark, then calls bindAmount for the
 * quantity and commission rows and bindStatus for the coloured status text. Each child view is
 * reached through a bindView delegate keyed by an id from the layout that every constructor
 * inflates. bind() also stores realName and totalMoney on the view, and the total's click listener
 * reads totalMoney when tapped. The click listeners copy the order id or the total to the system
 * clipboard and show a toast.
 */
package com.caltezo.otc.c2c.ui.order.detail.view

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.formatDateTime
import com.caltezo.core.ktx.formatMoney
import com.caltezo.core.ktx.showToastText
import com.caltezo.otc.R
import com.caltezo.otc.app.OtcApp
import com.caltezo.otc.c2c.bean.C2COrderDetail
import com.caltezo.otc.c2c.common.C2CTradeConfig
import com.caltezo.otc.c2c.ui.order.OrderTextHelper
import io.reactivex.disposables.Disposable
import java.math.BigDecimal

/**
 * All three constructors inflate the same layout into this FrameLayout, so the child ids resolve
 * whichever constructor is used.
 */
class C2COrderDetailOrderInfoView : FrameLayout {

    //订单信息
    private val vipIconDelegate = bindView<ImageView>(R.id.c2c_iv_vip)
    /**
     * Each child is held as a bindView delegate plus a property that reads through it; every view
     * field below follows the same pattern.
     */
    private val c2cIvVip: ImageView by vipIconDelegate

    private val statusTextDelegate = bindView<TextView>(R.id.tv_status)
    private val tvStatus: TextView by statusTextDelegate

    private val totalDelegate = bindView<TextView>(R.id.tv_total)
    private val tvTotal: TextView by totalDelegate

    private val totalTitleDelegate = bindView<TextView>(R.id.tv_total_title)
    private val tvTotalTitle: TextView by totalTitleDelegate

    private val priceDelegate = bindView<TextView>(R.id.tv_price)
    private val tvPrice: TextView by priceDelegate

    private val priceTitleDelegate = bindView<TextView>(R.id.tv_price_title)
    private val tvPriceTitle: TextView by priceTitleDelegate

    private val volumeDelegate = bindView<TextView>(R.id.tv_volume)
    private val tvVolume: TextView by volumeDelegate

    private val amountTitleDelegate = bindView<TextView>(R.id.tv_amount_title)
    private val tvAmountTitle: TextView by amountTitleDelegate

    private val realLayoutDelegate = bindView<View>(R.id.ll_real)
    private val llReal: View by realLayoutDelegate

    private val realLabelDelegate = bindView<TextView>(R.id.tv_real_label)
    private val tvRealLabel: TextView by realLabelDelegate

    private val realDelegate = bindView<TextView>(R.id.tv_real)
    private val tvReal: TextView by realDelegate

    private val commissionDelegate = bindView<TextView>(R.id.tv_commission)
    private val tvCommission: TextView by commissionDelegate

    private val timeDelegate = bindView<TextView>(R.id.tv_time)
    private val tvTime: TextView by timeDelegate

    private val orderIdDelegate = bindView<TextView>(R.id.tv_order_id)
    private val tvOrderId: TextView by orderIdDelegate

    private val partnerDelegate = bindView<TextView>(R.id.tv_partner)
    private val tvPartner: TextView by partnerDelegate

    private val nickNameLayoutDelegate = bindView<LinearLayout>(R.id.ll_nick_name)
    private val llNickName: LinearLayout by nickNameLayoutDelegate

    private val nickNameDelegate = bindView<TextView>(R.id.tv_nick_name)
    private val tvNickName: TextView by nickNameDelegate

    private val realNameDelegate = bindView<TextView>(R.id.tv_real_name)
    private val tvRealName: TextView by realNameDelegate

    private val remarkLayoutDelegate = bindView<LinearLayout>(R.id.ll_remark)
    private val llRemark: LinearLayout by remarkLayoutDelegate

    private val remarkDelegate = bindView<TextView>(R.id.tv_remark)
    private val tvRemark: TextView by remarkDelegate

    /**
     * Set by bind() from orderDetailUserVo.realName and shown in tvRealName.
     */
    var realName = ""
    /**
     * Holds quoteAmount.toString() without the formatMoney formatting, so the clipboard gets the
     * raw number; it stays "0" until bind() runs.
     */
    var totalMoney = "0"

    constructor(context: Context?) : super(context) {
        inflate(getContext(), R.layout.view_c2c_order_detail_order_info, this)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        inflate(getContext(), R.layout.view_c2c_order_detail_order_info, this)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(getContext(), R.layout.view_c2c_order_detail_order_info, this)
    }

    private var disposable: Disposable? = null

    /**
     * Disposes whatever disposable holds when the view leaves the window; the safe call skips this
     * when it is null.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposable?.dispose()
    }

    /**
     * orderStatus selects the status branch, and the buyer flag from OrderTextHelper flips the
     * partner label, the real-amount arithmetic and the copy behaviour.
     */
    fun bind(orderStatus: String, data: C2COrderDetail) {
        val isBuyer = OrderTextHelper.isBuyOrder(data)
        C2CTradeConfig.getQuoteScale(data.quoteCurrency)
        //价格
        val quote = data.quoteCurrency.uppercase()
        // The currency code is upper-cased and placed into the title string resource; the price
        // title below does the same.
        tvTotalTitle.text = context.getString(R.string.c2c_total_title, quote)
        totalMoney = data.quoteAmount.toString()
        tvTotal.text = data.quoteAmount.formatMoney()

        val priceCurrency = data.quoteCurrency.uppercase()
        tvPriceTitle.text = context.getString(R.string.c2c_price_title, priceCurrency)
        tvPrice.text = data.price.formatMoney()

        //创建时间
        tvTime.text = data.createdDate.formatDateTime()

        //订单号
        val orderIdLength = data.publicOrderId.toString().length
        // Bolds the last four characters of the order id. For example, "12345678" has length 8, so
        // the span covers indices 4 to 8 and "5678" is bold. Ids of four or fewer characters are
        // shown plain.
        if (orderIdLength > 4) {
            val spannable = SpannableString(data.publicOrderId.toString())
            spannable.setSpan(StyleSpan(Typeface.BOLD), orderIdLength - 4, orderIdLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            tvOrderId.text = spannable
        } else {
            tvOrderId.text = data.publicOrderId.toString()
        }

        // The label names the other party: a buyer sees the seller label, and a seller sees the
        // buyer label.
        tvPartner.setText(if (isBuyer) {
            R.string.otc_order_detail_seller
        } else {
            R.string.otc_order_detail_buyer
        })

        setVip(data)

        realName = data.orderDetailUserVo.realName
        // These are the same two user types for which setVip shows a badge.
        val showAuth = data.orderDetailUserVo.type == "certified" || data.orderDetailUserVo.type == "diamond"
        // This only shows the nickname row. Nothing here hides it, so otherwise it keeps whatever
        // visibility the layout or an earlier bind left.
        if (showAuth) {
            llNickName.visibility = View.VISIBLE
            tvNickName.text = data.orderDetailUserVo.nickName
        }
        tvRealName.text = realName
        // TextUtils.isEmpty is true for both null and "", so either one hides the remark row.
        llRemark.visibility = if (TextUtils.isEmpty(data.tradingOrderRemark)) View.GONE else View.VISIBLE
        tvRemark.text = data.tradingOrderRemark
        //数量
        bindAmount(isBuyer, data)
        //状态
        bindStatus(orderStatus, isBuyer, data)


        // Only a buyer viewing a "new" order gets the tap-to-copy total. In every other case the
        // compound drawables are removed from the name and total views.
        if (isBuyer && orderStatus == "new") {
            setCopyListener(showAuth)
        } else {
            tvRealName.setCompoundDrawables(null, null, null, null)
            tvTotal.setCompoundDrawables(null, null, null, null)
        }

        // The order id copy listener is attached on every bind, whatever the status.
        setOrderIdCopyListener()
    }

    /**
     * Copies the view's current text as a plain string under the label "order_id", so the bold
     * span is not carried over.
     */
    private fun setOrderIdCopyListener() {
        tvOrderId.setOnClickListener {
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("order_id", tvOrderId.text.toString())
            clipboard.primaryClip = clip
            (context.getString(R.string.otc_order_pay_account_copy_toast)).showToastText()
        }
    }

    /**
     * Reads totalMoney when tapped rather than when the listener is attached, so it copies the
     * value from the latest bind().
     */
    private fun setCopyListener(showAuth: Boolean) {
        tvTotal.setOnClickListener {
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("money", totalMoney)
            clipboard.primaryClip = clip
            (context.getString(R.string.otc_order_pay_account_copy_toast)).showToastText()

        }
    }

    /**
     * "certified" and "diamond" each show a different badge drawable; any other type hides the
     * badge.
     */
    private fun setVip(data: C2COrderDetail) {
        when (data.orderDetailUserVo.type) {
            "certified" -> {
                c2cIvVip.visibility = View.VISIBLE
                c2cIvVip.setImageResource(R.drawable.icon_vip)
            }
            "diamond" -> {
                c2cIvVip.visibility = View.VISIBLE
                c2cIvVip.setImageResource(R.drawable.icon_vvip)
            }
            else -> {
                c2cIvVip.visibility = View.GONE

            }
        }
    }

    /**
     * The volume goes through BigDecimal.toPlainString, so it is written without an exponent. The
     * commission row is shown only when OrderTextHelper reports a platform amount.
     */
    private fun bindAmount(isBuyer: Boolean, data: C2COrderDetail) {
        val showReal = OrderTextHelper.hasPlatformInAmount(data)
        val baseCurrency = data.baseCurrency.uppercase()
        tvAmountTitle.text = context.getString(R.string.c2c_amount_title, baseCurrency)
        if (!showReal) {
            tvVolume.text = BigDecimal(data.baseAmount.toString()).toPlainString()
            llReal.visibility = View.GONE
        } else {
            tvVolume.text = BigDecimal(data.baseAmount.toString()).toPlainString()
            llReal.visibility = View.VISIBLE
            tvRealLabel.setText(if (isBuyer) R.string.otc_order_real_in else R.string.otc_order_real_out)

            // The buyer receives the base amount minus the platform amount, and the seller pays
            // the base amount plus it. For example, base 100 and platform "0.5" give 99.5 for a
            // buyer and 100.5 for a seller. platformInAmount must parse as a decimal, or the
            // BigDecimal constructor throws NumberFormatException.
            val realResult = if (isBuyer) BigDecimal(data.baseAmount.toString()).subtract(BigDecimal(data.platformInAmount)) else BigDecimal(data.baseAmount.toString()).add(BigDecimal(data.platformInAmount))
            tvReal.text = realResult.toString()
            tvCommission.text = data.platformInAmount
        }
    }

    /**
     * Colours are resolved through the OtcApp.app context rather than the view's own context.
     */
    private fun bindStatus(orderStatus: String, isBuyOrder: Boolean, data: C2COrderDetail) {
        when (orderStatus) {
            "new" -> {
                // A frozen order shows the disputed text in orange before payment status is
                // checked.
                if (data.frozen) {
                    tvStatus.setTextColor(ContextCompat.getColor(OtcApp.app, R.color.primary_orange_color))
                    tvStatus.setText(R.string.otc_order_status_arguing)
                } else if (isBuyOrder) {
                    // The buyer and seller branches swap colours: orange marks unpaid for the
                    // buyer and paid for the seller, and blue marks the opposite case on each
                    // side.
                    if (data.paymentStatus == "unpaid") {
                        tvStatus.setTextColor(ContextCompat.getColor(OtcApp.app, R.color.primary_orange_color))
                        tvStatus.setText(R.string.otc_order_status_unpaid)
                    } else {
                        tvStatus.setTextColor(ContextCompat.getColor(OtcApp.app, R.color.primary_blue_color))
                        tvStatus.setText(R.string.otc_order_status_paid)
                    }
                } else {
                    if (data.paymentStatus == "unpaid") {
                        tvStatus.setTextColor(ContextCompat.getColor(OtcApp.app, R.color.primary_blue_color))
                        tvStatus.setText(R.string.otc_order_top_status_partner_unpaid)
                    } else {
                        tvStatus.setTextColor(ContextCompat.getColor(OtcApp.app, R.color.primary_orange_color))
                        tvStatus.setText(R.string.otc_order_status_partner_paid)
                    }
                }
            }
            "completed" -> {
                // Completed orders use the subtitle colour, whatever their payment or frozen
                // state.
                tvStatus.setTextColor(ContextCompat.getColor(OtcApp.app, R.color.subtitle_color))
                tvStatus.setText(R.string.otc_order_status_completed)
            }
            else -> {
                // Any status other than "new" or "completed" takes the plain text colour, and
                // completeType chooses the cancellation message.
                tvStatus.setTextColor(ContextCompat.getColor(OtcApp.app, R.color.text_color))
                when (data.completeType) {
                    "cancelBySystemTimeOut" -> {
                        tvStatus.setText(R.string.otc_order_status_auto_canceled)
                    }
                    "unPaidCancelByBuyer" -> {
                        tvStatus.setText(R.string.otc_order_status_buyer_canceled)
                    }
                    "cancelByCustomerService" -> {
                        tvStatus.setText(R.string.otc_order_status_service_canceled)
                    }
                    else -> {
                        // An unrecognised completeType leaves the status text empty instead of
                        // keeping text from an earlier bind.
                        tvStatus.text = ""
                    }
                }

            }
        }
    }
}
