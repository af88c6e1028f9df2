/*
 * Shows a panel for confirming a C2C order payment or receipt, with the amount, the payee account,
 * an optional trade password field and a countdown. The owner calls bindOrder first: it picks
 * labels from the type string, fills the amount and account, wires cancel and confirm to the
 * Callback, and may start a once-per-second timer. The remaining seconds live in countDownView's
 * tag, and each tick reads and rewrites that tag. When a tick finds zero, it disables confirm and
 * stops the timer; detaching the view also stops it.
 */
package com.caltezo.otc.c2c.ui.order.detail.dialog

import android.content.Context
import android.text.Html
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.formatMoney
import com.caltezo.otc.R
import com.caltezo.otc.b2c.customer.order.util.DurationFormatter
import com.caltezo.otc.c2c.bean.C2COrderDetail
import com.caltezo.otc.c2c.bean.UserReceiptAccountVo
import com.caltezo.rxutils.onClick
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class PaymentPaidDialog(context: Context) : FrameLayout(context) {
    private val totalView by bindView<TextView>(R.id.tv_total)
    private val typeView by bindView<TextView>(R.id.tv_type)
    private val titleView by bindView<TextView>(R.id.tv_title)
    private val countDownView by bindView<TextView>(R.id.tv_count_down)
    private val typeLabelView by bindView<TextView>(R.id.tv_type_label)
    private val totalLabelView by bindView<TextView>(R.id.tv_total_label)
    private val tradePwdInput by bindView<EditText>(R.id.et_trade_pwd)
    private val errorMsgView by bindView<TextView>(R.id.tv_error_msg)
    private val cancelView by bindView<TextView>(R.id.cancel)
    private val confirmView by bindView<TextView>(R.id.confirm)

    /**
     * Only read in the "payment_confirm" branch; for "payment_paid" the password field keeps
     * whatever visibility the layout gives it.
     */
    private var tradePwdVisible = true
    /**
     * Set by bindOrder; the text helpers pick the "payment_paid" strings for that value and the
     * receipt strings for anything else, including null.
     */
    private var paymentType: String? = null

    /**
     * Kept so that both the tick itself and onDetachedFromWindow can stop the interval.
     */
    private var countDownDisposable: Disposable? = null
    var onPaidDialogCallback: Callback? = null

    init {
        View.inflate(context, R.layout.dialog_otc_payment_paid, this)
    }

    fun bindOrder(data: C2COrderDetail, account: UserReceiptAccountVo, tradePwdVisible: Boolean, type: String, countDown: Int) {
        this.tradePwdVisible = tradePwdVisible
        paymentType = type
        // Any other type string leaves the title, labels and confirm text as the layout sets them.
        when (type) {
            "payment_confirm" -> {
                titleView.text = context.getString(R.string.confirm_receipt)
                typeLabelView.text = context.getString(R.string.payment_methods)
                totalLabelView.text = context.getString(R.string.payment_amount)
                confirmView.text = context.getString(R.string.otc_order_confirm)
                tradePwdInput.visibility = if (this.tradePwdVisible) View.VISIBLE else View.GONE
            }
            "payment_paid" -> {
                titleView.text = context.getString(R.string.confirm_the_payment)
                typeLabelView.text = context.getString(R.string.terms_of_payment)
                totalLabelView.text = context.getString(R.string.the_payment_amount)
                confirmView.text = context.getString(R.string.otc_order_paid)
            }
        }
        totalView.text = "${data.quoteAmount.formatMoney()} ${data.quoteCurrency.uppercase()}"
        // This must run after paymentType is set above, since setDefaultText reads it; with a
        // countDown of zero or less no timer starts and this text stays.
        setDefaultText(countDownView)
        showPayInfo(account)
        bindClickListeners()
        // Stored as an Int because startCountDown casts the tag back to Int on every tick.
        countDownView.tag = countDown
        if (countDown > 0) {
            startCountDown()
        }
    }

    private fun bindClickListeners() {
        cancelView.setOnClickListener { _ ->
            onPaidDialogCallback?.onCancel()
        }
        confirmView.onClick(View.OnClickListener {
            onPaidDialogCallback?.onConfirm(tradePwdInput.text.toString())
        })
    }

    fun showPayInfo(account: UserReceiptAccountVo) {
        // Lowercasing makes the match case-insensitive, so "Alipay" and "ALIPAY" both take the
        // first branch.
        val bankCode = account.bankCode.lowercase()
        when (bankCode) {
            "alipay" -> {
                typeView.text = Html.fromHtml(context.getString(R.string.c2c_order_detail_pay_info_alipay, account.accountNo))
            }
            "wxpay" -> {
                typeView.text = Html.fromHtml(context.getString(R.string.c2c_order_detail_pay_info_wxpay, account.accountNo))
            }
            else -> {
                val accountNo = account.accountNo
                // Only the last four digits of a bank account are shown
                typeView.text = Html.fromHtml(context.getString(R.string.c2c_order_detail_pay_info_bank, account.bankName,
                        if (accountNo != null && accountNo.length >= 4) {
                            // For example, "6222021234" gives "1234". Fewer than four characters
                            // show an empty string.
                            accountNo!!.substring(accountNo.length - 4, accountNo.length)
                        } else {
                            ""
                        }))
            }
        }
    }

    private fun startCountDown() {
        // The first tick comes after one second and later ticks follow every second, all on the
        // main thread, so views are touched directly.
        countDownDisposable = Observable.interval(1, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe {
            var countDown = countDownView.tag as Int
            // Trace with a tag of 2: the first tick shows 1, the second shows 0, and the third
            // sees 0, disables confirm and disposes, so confirm turns off one second after the
            // display reaches zero.
            if (countDown <= 0) {
                confirmView.isEnabled = false
                countDownDisposable?.dispose()
                countDown = 0
            } else {
                countDown -= 1
                setCountDownText(countDownView, DurationFormatter.formatDuration(countDown))
            }
            // Writing the tag back carries the decremented value to the next tick.
            countDownView.tag = countDown
        }
    }

    private fun setDefaultText(textView: TextView) {
        val textValue =
                context.getString(when (paymentType) {
                    "payment_paid" -> R.string.confirm_the_payment_without_countdown
                    else -> R.string.payment_receipt_without_countdown
                })
        textView.text = textValue
    }

    private fun setCountDownText(textView: TextView, countDown: String) {
        textView.text = Html.fromHtml(context.getString(
                when (paymentType) {
                    "payment_paid" -> R.string.confirm_the_payment_countdown
                    else -> R.string.payment_receipt_countdown
                }, countDown))
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops ticks once the view leaves the window, so the timer no longer updates detached
        // views.
        countDownDisposable?.dispose()
    }

    fun showError(msg: String) {
        errorMsgView.text = msg
        errorMsgView.visibility = View.VISIBLE
    }

    fun hideError() {
        // INVISIBLE keeps the error line's space, so the surrounding layout does not shift when
        // errors come and go.
        errorMsgView.visibility = View.INVISIBLE
    }

    /**
     * The owner implements this; onConfirm gets the password field's text as typed, which is empty
     * if nothing was entered.
     */
    interface Callback {
        fun onCancel()
        fun onConfirm(tradePwd: String)
    }
}
