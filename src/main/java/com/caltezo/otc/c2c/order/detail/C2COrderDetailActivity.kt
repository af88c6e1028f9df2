/*
 * Shows the detail screen for one C2C order and lets the user pay, confirm, cancel, upload proof,
 * chat or dispute it. initData attaches the presenter and asks it for merged order data.
 * onOrderLoaded then fills the app bar, step view and info view, and adds sub-views chosen by
 * order status, frozen flag and payment status to ll_container and fl_container. Callbacks from
 * those sub-views open a PaymentPaidDialog through showPaidDialog, and its result goes back to the
 * presenter. needTradePwd is set when the order loads, changed by onStateChanged and pushed into
 * the cancel and proof views.
 */
package com.caltezo.otc.c2c.order.detail

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.biz.config.require
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.res.drawable.toTintedDrawable
import com.caltezo.core.widget.AppBarView
import com.caltezo.core.widget.dialog.CommonDialog
import com.caltezo.core.widget.dialog.alert.AlertDialogBase
import com.caltezo.orouter.ORouter
import com.caltezo.otc.R
import com.caltezo.otc.b2c.customer.order.proof.OtcOrderProofActivity
import com.caltezo.otc.c2c.bean.C2COrderDetail
import com.caltezo.otc.c2c.bean.C2COrdersMergeData
import com.caltezo.otc.c2c.order.C2COrderProofUploadActivity
import com.caltezo.otc.c2c.ui.order.OrderTextHelper
import com.caltezo.otc.c2c.ui.order.detail.OrderDetailPresenter
import com.caltezo.otc.c2c.ui.order.detail.OrderDetailContract
import com.caltezo.otc.c2c.ui.order.detail.dialog.PaymentPaidDialog
import com.caltezo.otc.c2c.ui.order.detail.view.C2COrderDetailOrderInfoView
import com.caltezo.otc.c2c.ui.order.detail.view.C2COrderDetailStepView
import com.caltezo.otc.c2c.ui.order.detail.view.OrderDetailOperateView
import com.caltezo.otc.c2c.ui.order.detail.view.OrderDetailPayInfoView
import com.caltezo.otc.c2c.ui.order.detail.view.OrderDetailTipView
import com.caltezo.otc.c2c.ui.order.detail.view.OrderFrozenOperateView
import com.caltezo.otc.c2c.ui.order.detail.view.OrderServiceView
import com.caltezo.otc.c2c.ui.order.detail.view.PaySelectView

class C2COrderDetailActivity : BaseActivity(), OrderDetailContract.DetailListener {

    /**
     * Created on first use; initData must call setView before loadMergeData so the loaded data has
     * a view to reach.
     */
    private val presenter: OrderDetailPresenter by lazy { OrderDetailPresenter() }
    private val appbar: AppBarView by bindView(R.id.appbar)
    private val ods_step: C2COrderDetailStepView by bindView(R.id.ods_step)
    private val tv_cancel_order by bindView<TextView>(R.id.tv_cancel_order)
    private val ll_container: LinearLayout by bindView(R.id.ll_container)
    private val fl_container: LinearLayout by bindView(R.id.fl_container)
    private val v_info: C2COrderDetailOrderInfoView by bindView(R.id.v_info)
    /**
     * Set only for a new, unpaid, unfrozen order where isBuy is true; otherwise it stays null. The
     * "payment_paid" dialog reads its receiptAccount.
     */
    private var paymentView: PaySelectView? = null
    /**
     * Holds the latest CommonDialog opened here; each new dialog replaces the reference, so
     * dismissDialog closes only the most recent one.
     */
    private var dialog: CommonDialog? = null
    /**
     * Kept, like proofUploadView, so onStateChanged can push a new password requirement into the
     * view; null when the view was not added.
     */
    private var cancelOrderView: OrderDetailOperateView? = null
    private var proofUploadView: OrderFrozenOperateView? = null

    /**
     * Public field defaulting to "new"; onOrderLoaded overwrites it from the order, and relaunch
     * passes it to the new screen.
     */
    @JvmField
    var orderStatus = "new"
    /**
     * Passed to every presenter call and to relaunch, so it must be filled before initData runs.
     */
    @JvmField
    var orderId = ""
    override fun getLayoutId() = R.layout.activity_c2c_order_detail

    /**
     * Starts true until the merged data or onStateChanged says otherwise.
     */
    private var needTradePwd = true

    override fun initData() {
        presenter.setView(this)
        appbar.setSubDoListener(View.OnClickListener {
            // The help page URL is read from config under the given key and opened in the "web"
            // route.
            ORouter.create(activity).put("url", "KEY_OTC_CUSTOMER_HELP_URL".require<String>()).nav("web")
        })
        presenter.loadMergeData(orderId)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one, so returning from another screen
        // re-checks payment state.
        presenter.queryPaymentState()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 100 is handled here. On RESULT_OK the whole screen is rebuilt through
        // relaunch, and other results do nothing.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                //更新数据.
                relaunch()
            }
        } else super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Views are added in a fixed order: the pay view, service view and tip view go into
     * ll_container, and the cancel view and proof view go into fl_container. The status read at
     * the start drives every branch below.
     */
    override fun onOrderLoaded(data: C2COrdersMergeData) {
        orderStatus = data.c2cOrder?.orderStatus ?: "new"
        needTradePwd = data.isNeedTradePwd
        //order status , is buy
        val isBuy = OrderTextHelper.instance.isBuyOrder(data.c2cOrder!!)
        val title: String = (if (isBuy) {
            getString(R.string.c2c_trade_buy)
        } else {
            getString(R.string.c2c_trade_sell)
        }) + data.c2cOrder!!.baseCurrency.uppercase()
        appbar.title = title
        ods_step.bind(data.c2cOrder!!, isBuy)
        v_info.bind(orderStatus, data.c2cOrder!!)
        showPaymentOrStatusView(orderStatus, data.c2cOrder!!, isBuy)
        showArbitrationView(orderStatus, data.c2cOrder!!)
        showTipView(orderStatus, data.c2cOrder!!, isBuy)
        // The configured manual-cancel window in minutes reaches showCancelView as its remainTime
        // argument.
        val cancelLimit = data.config!!.manualCancelOrderWithinMinutes
        showCancelView(orderStatus, data.c2cOrder!!, cancelLimit)
        showProofView(orderStatus, data.c2cOrder!!)
    }

    /**
     * Opens a fresh copy of this screen with the same orderStatus and orderId, then closes this
     * one, so the new copy reloads everything through initData.
     */
    fun relaunch() {
        ORouter.create(this@C2COrderDetailActivity).put("orderStatus",orderStatus).put("orderId",orderId).nav("otc_c2c_order_detail")
        finish()
    }

    /**
     * The presenter's refresh request only closes the screen; nothing is reloaded here.
     */
    override fun onRefresh() {
        finish()
    }

    /**
     * 根据订单状态展示付款方式选择 View 或支付信息 View
     */
    private fun showPaymentOrStatusView(
        status: String,
        detail: C2COrderDetail,
        isBuy: Boolean
    ) {
        // A local value, unlike paymentView, because nothing else needs the pay info view later.
        var payInfoView: OrderDetailPayInfoView? = null
        // For "new" and "unpaid", the pay selector appears only when the order is not frozen and
        // isBuy is true. For "new" with any other payment status, or for "completed", the pay
        // info view is shown. Every other status shows neither view.
        if (status == "new") {
            if (detail.paymentStatus == "unpaid") {
                //支付未完成
                if (!detail.frozen && isBuy) {
                    paymentView = PaySelectView(this)
                }
            } else {
                //支付完成
                payInfoView = OrderDetailPayInfoView(this)
            }
        } else if (status == "completed") {
            //completed
            payInfoView = OrderDetailPayInfoView(this)
        }
        paymentView?.apply {
            bindOrder(status, detail)
            ll_container.addView(this)
        }
        payInfoView?.apply {
            bindOrder(status, detail)
            ll_container.addView(this)
        }

    }

    /**
     * Adds the consult/arbitrate view for every case except new, unfrozen and unpaid. For example,
     * new with frozen, or completed, shows it.
     */
    private fun showArbitrationView(status: String, detail: C2COrderDetail) {
        //new + 未冻结 + 未支付 时不展示
        if (status == "new" && !detail.frozen && detail.paymentStatus == "unpaid") return
        val orderServiceView = OrderServiceView(this)
        orderServiceView.bindOrderStatus(status, detail)
        // Each action first asks for confirmation. Both then call rejectPayment: onConsult passes
        // false and onArbitrate passes true.
        orderServiceView.callback = (object : OrderServiceView.ServiceCallback {
            override fun onConsult() {
                //咨询客服
                var title = getString(R.string.otc_order_argue_dialog_title)
                var content = getString(R.string.otc_order_argue_dialog_msg)
                var left = getString(R.string.otc_order_dialog_cancel)
                var right = getString(R.string.otc_order_argue_dialog_ok)
                dialog = CommonDialog(activity)
                    .showDialog(title, content, left, right, View.OnClickListener {
                        // The dialog is closed before the request is sent, so a slow request does
                        // not leave it on screen.
                        dismissDialog()
                        presenter.rejectPayment(orderId, false)
                    })
            }

            override fun onArbitrate() {
                var title = getString(R.string.otc_order_arbitration_dialog_title)
                var content =
                    getString(R.string.otc_order_arbitration_dialog_msg)
                var left = getString(R.string.otc_order_dialog_cancel)
                var right = getString(R.string.otc_order_arbitration_dialog_ok)
                //Arbitration
                dialog = CommonDialog(activity)
                    .showDialog(title, content, left, right, View.OnClickListener {
                        dismissDialog()
                        presenter.rejectPayment(orderId, true)
                    })
            }
        })
        ll_container.addView(orderServiceView)
    }

    private fun showTipView(status: String, detail: C2COrderDetail, isBuy: Boolean) {
        // Added for every order, after the pay and service views.
        val tipView = OrderDetailTipView(this)
        tipView.update(detail, isBuy)
        ll_container.addView(tipView)
    }

    /**
     * Unfrozen orders only. The view goes into fl_container, ahead of any proof view.
     */
    private fun showCancelView(status: String, detail: C2COrderDetail, remainTime: Int?) {
        //cancel_operate + 非frozen
        if (detail.frozen) return
        cancelOrderView = OrderDetailOperateView(this)
        // The callback is attached before updateOrder, so the listener is in place by the time the
        // view is filled.
        cancelOrderView?.callback = OrderInfoListener(detail)
        cancelOrderView?.updateOrder(detail, needTradePwd, remainTime, status)
        fl_container.addView(cancelOrderView)
    }

    private fun showProofView(status: String, detail: C2COrderDetail) {
        //new  +  frozen
        if (!(status == "new" && detail.frozen && (detail.paymentStatus != "paid" || detail.paymentProofFileUrls.isNotEmpty()))) return
        //展示
        proofUploadView = OrderFrozenOperateView(this)
        proofUploadView?.bind(detail, needTradePwd)
        proofUploadView?.callback = OrderActionListener(detail)
        fl_container.addView(proofUploadView)
    }

    /**
     * action gets the entered trade password and a callback for error text. PaidDialogListener
     * runs it on confirm and sends any error back to the dialog.
     */
    private fun showPaidDialog(
        detail: C2COrderDetail,
        isNeedPwd: Boolean,
        countDown: Int,
        transactionType: String,
        action: (tradePwd: String, errorCallback: (String) -> Unit) -> Unit
    ) {
        val paidDialog = PaymentPaidDialog(activity)
        // "payment_paid" needs paymentView to be set, which is only true for a new, unpaid,
        // unfrozen order with isBuy true. Any other type uses the seller's receipt account.
        val receiptAccount = if (transactionType == "payment_paid") {
            paymentView!!.receiptAccount
        } else {
            detail.orderDetailUserVo.sellerReceiptAccount
        }
        paidDialog.bindOrder(
            detail,
            receiptAccount,
            isNeedPwd,
            transactionType,
            countDown
        )
        // Stored in dialog so dismissDialog and the cancel button can close it.
        dialog = CommonDialog(activity, 6)
        dialog?.setCustomView(paidDialog)
        dialog?.show()
        // The callback is attached after show, once the dialog is bound and visible.
        paidDialog.onPaidDialogCallback = PaidDialogListener(paidDialog, action)
    }

    /**
     * Any exception from dismiss is swallowed, and the field keeps pointing at the dialog.
     */
    private fun dismissDialog() {
        try {
            dialog?.dismiss()
        } catch (ex: Exception) {

        }
    }

    /**
     * Updates the stored flag and the two operate views if they exist, so later dialogs ask for a
     * password only when needed.
     */
    override fun onStateChanged(isNeedPwd: Boolean) {
        needTradePwd = isNeedPwd
        cancelOrderView?.setNeedTradePwd(isNeedPwd)
        proofUploadView?.setNeedTradePwd(isNeedPwd)
    }

    /**
     * Builds "description + button text" with only the button part coloured and clickable. For
     * example, a 20-char description and a 4-char button give the span 20..24. cancelLimitTime
     * must be non-null.
     */
    private fun setCancelOrderText(cancelLimitTime: Int?) {
        val limit = cancelLimitTime!!
        val cancelOrderDes = getString(R.string.cancel_order_des, limit)
        val cancelOrderTips = getString(R.string.cancel_order_btn)
        val totalTips = "$cancelOrderDes$cancelOrderTips"
        val span = SpannableString(totalTips)
        val start = cancelOrderDes.length
        val end = start + cancelOrderTips.length
        span.setSpan(ForegroundColorSpan(resources.getColor(R.color.base_blue)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View?) {
                // Asks for confirmation; only the positive button calls cancelOrder, and the
                // negative one just closes.
                AlertDialogBase.Builder(this@C2COrderDetailActivity)
                    .setTitle(getString(R.string.c2c_dialog_cancel_order))
                    .setIcon(R.drawable.ic_close_black_24dp.toTintedDrawable(R.color.text_color))
                    .setCancelable(true)
                    .setFooterText(getString(R.string.c2c_dialog_cancel_order_content))
                    .setNegativeButton(getString(R.string.c2c_dialog_cancel_order_negative), null)
                    .setPositiveButton(
                        getString(R.string.c2c_dialog_cancel_order),
                        DialogInterface.OnClickListener { _, which ->
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                presenter.cancelOrder(orderId)
                            }
                        })
                    .show()

            }

            // Draws the clickable part in the paint's link colour and turns off the underline.
            override fun updateDrawState(ds: TextPaint?) {
                if (ds != null) {
                    ds.color = ds.linkColor
                }
                ds?.isUnderlineText = false
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // LinkMovementMethod is needed for the ClickableSpan to receive taps. The transparent
        // highlight hides the press highlight.
        tv_cancel_order.movementMethod = LinkMovementMethod.getInstance()
        tv_cancel_order.highlightColor = Color.TRANSPARENT
        tv_cancel_order.text = span
    }


    /**
     * Handles callbacks from the cancel/operate view, which exists only for unfrozen orders.
     */
    inner class OrderInfoListener(private val detail: C2COrderDetail) : OrderDetailOperateView.OperateCallback {
        override fun onSellClick(isNeedPwd: Boolean, remainTime: Int) {
            // Seller path: "payment_confirm" shows the seller receipt account, and the entered
            // password goes to confirmPayment. Failures appear in the dialog.
            showPaidDialog(detail, isNeedPwd, remainTime, "payment_confirm", action = { tradePwd, errorCallback ->
                presenter.confirmPayment(orderId, tradePwd) { errorCallback(it) }
            })
        }

        override fun onBuyClick(isNeedPwd: Boolean, remainTime: Int) {
            // Buyer path: the password is ignored, and the proof is sent with an empty URL list
            // and the chosen receipt account id. Nothing is sent when paymentView is null.
            showPaidDialog(detail, isNeedPwd, remainTime, "payment_paid", action = { _, errorCallback ->
                if (paymentView != null) {
                    val urlList = ArrayList<String>()
                    presenter.submitPaymentProof(orderId, paymentView!!.receiptAccount.id, urlList) { errorCallback(it) }
                }
            })
        }

        /**
         * Countdown expiry is ignored here.
         */
        override fun onCountDownFinished() {}

        override fun onChatClick() {
            // Opens chat with the publicUserId taken from the order's user info.
            ORouter.create(this@C2COrderDetailActivity).put("im_user_id", detail.orderDetailUserVo.publicUserId).nav("otc_chat")
        }

        /**
         * Fills tv_cancel_order with the cancel text for the given limit.
         */
        override fun onTimeLimitSet(cancelLimit: Int?) {
            setCancelOrderText(cancelLimit)
        }

        override fun onCancelEnableChanged(enable: Boolean) {
            // GONE rather than INVISIBLE, so the text takes no space while cancelling is not
            // allowed.
            tv_cancel_order.visibility = if (enable) View.VISIBLE else View.GONE
        }


    }

    /**
     * Handles callbacks from the frozen-order proof view.
     */
    inner class OrderActionListener(private val detail: C2COrderDetail) : OrderFrozenOperateView.OperateCallback {
        override fun onViewProof() {
            OtcOrderProofActivity.start(activity, detail.paymentProofFileUrls)
        }

        override fun onConfirm(isNeedPwd: Boolean) {
            // Passes -1 as the countdown, unlike the cancel-view path, which forwards remainTime.
            showPaidDialog(detail, isNeedPwd, -1, "payment_confirm", action = { tradePwd, errorCallback ->
                presenter.confirmPayment(orderId, tradePwd) { errorCallback(it) }
            })
        }

        override fun onCancel() {
            // Cancels at once, without the confirmation dialog used by the cancel text.
            presenter.cancelOrder(orderId)
        }

        override fun onUpload() {
            // The upload screen gets the order id and the seller's receipt account id.
            C2COrderProofUploadActivity.start(activity, orderId, detail.orderDetailUserVo.sellerReceiptAccount.id)
        }

        override fun onChatOnline() {
            ORouter.create(this@C2COrderDetailActivity).put("im_user_id", detail.orderDetailUserVo.publicUserId).nav("otc_chat")
        }

    }


    /**
     * Links the paid dialog's buttons to the action given to showPaidDialog.
     */
    inner class PaidDialogListener(private val paidDialog: PaymentPaidDialog, private val action: (tradePwd: String, errorCallback: (String) -> Unit) -> Unit) :
        PaymentPaidDialog.Callback {
        override fun onCancel() {
            dismissDialog()
        }

        override fun onConfirm(tradePwd: String) {
            // Clears the last error first, so only a failure of this attempt is shown.
            paidDialog.hideError()
            action(tradePwd) {
                paidDialog.showError(it)
            }
        }

    }

    companion object

}
