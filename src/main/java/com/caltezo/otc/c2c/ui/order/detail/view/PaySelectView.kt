/*
 * Shows the seller receipt account a buyer pays into on the order detail, and lets the user switch
 * it, copy its fields, and view or save its QR code. bindOrder wires all tap handlers and then
 * binds the seller's current account. showPaySelectDialog lets the user pick another account from
 * the seller's full list and rebinds through the same path. bindReceiptAccount sets receiptAccount
 * and qrCodeUrl together, and the copy, preview and save handlers read them at tap time, so they
 * act on the account last bound. The host must be a FragmentActivity, and a BaseActivity for
 * saving.
 */
package com.caltezo.otc.c2c.ui.order.detail.view

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.loadImage
import com.caltezo.core.ktx.showToastRes
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.widget.album.ImageUtils
import com.caltezo.core.widget.dialog.PermissionRequester
import com.caltezo.otc.R
import com.caltezo.otc.b2c.customer.order.detail.dialog.OtcImageDialogFragment
import com.caltezo.otc.c2c.bean.C2COrderDetail
import com.caltezo.otc.c2c.bean.UserReceiptAccountVo
import com.caltezo.otc.c2c.ui.order.detail.dialog.C2CPaySelectDialogFragment

/**
 * 打款，显示的账户信息
 */
class PaySelectView(context: Context?) : FrameLayout(context) {

    private val ivIcon by bindView<ImageView>(R.id.iv_icon)
    private val tvType by bindView<TextView>(R.id.tv_type)
    private val tvSelect by bindView<TextView>(R.id.tv_select)
    private val tvName by bindView<TextView>(R.id.tv_name)
    private val tvInfo by bindView<TextView>(R.id.tv_info)
    private val tvAccount by bindView<TextView>(R.id.tv_account)
    private val llQrCode by bindView<LinearLayout>(R.id.ll_qr_code_container)
    private val ivQrcode by bindView<ImageView>(R.id.iv_qrcode)
    private val tvInfoTwo by bindView<TextView>(R.id.tv_info_two)

    /**
     * Full QR image URL of the bound account. Preview and save drop everything from the first "?"
     * on, so "q.png?sig=1" becomes "q.png".
     */
    private var qrCodeUrl = ""

    init {
        View.inflate(context, R.layout.view_c2c_order_detail_pay_select, this)
    }

    /**
     * Account currently shown. Its id preselects the picker row, and its bank and branch names are
     * what the copy taps put on the clipboard.
     */
    var receiptAccount = UserReceiptAccountVo()

    /**
     * Listeners are set on every call, replacing earlier ones, and the select tap captures data so
     * the picker opens on this order's account list.
     */
    fun bindOrder(orderStatus: String, data: C2COrderDetail) {
        tvSelect.setOnClickListener {
            showPaySelectDialog(data)
        }
        tvName.setOnClickListener {
            val clipboardManager =
                    context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboardManager.primaryClip = ClipData.newPlainText("name", tvName.text)
            (context.getString(R.string.otc_order_pay_account_copy_toast)).showToastText()
        }
        tvInfo.setOnClickListener {
            val clipboardManager =
                    context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboardManager.primaryClip = ClipData.newPlainText(
                    "bank", receiptAccount.bankName
            )
            (context.getString(R.string.otc_order_pay_account_copy_toast)).showToastText()
        }
        tvInfoTwo.setOnClickListener {
            val clipboardManager =
                    context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboardManager.primaryClip = ClipData.newPlainText(
                    "branch_bank", receiptAccount.bankBranchName
            )
            (context.getString(R.string.otc_order_pay_account_copy_toast)).showToastText()
        }
        tvAccount.setOnClickListener {
            val clipboardManager =
                    context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboardManager.primaryClip = ClipData.newPlainText(
                    "account", tvAccount.text.replace(" ".toRegex(), "")
            )
            (context.getString(R.string.otc_order_pay_account_copy_toast)).showToastText()
        }
        llQrCode.setOnClickListener {
            val imgList = arrayListOf<String>().apply {
                add(qrCodeUrl.substringBefore("?"))
            }
            // The cast throws unless the view lives in a FragmentActivity, and the fragment
            // manager used is the framework one inherited from Activity.
            val fragmentManager = (context as FragmentActivity).fragmentManager
            OtcImageDialogFragment.show(fragmentManager, imgList)
        }

        // Enables long press, so holding the QR code saves it while a tap previews it.
        llQrCode.isLongClickable = true
        llQrCode.setOnLongClickListener(QrCodeLongClickListener())

        // Starts with the account attached to the order detail as the seller's receipt account.
        bindReceiptAccount(data.orderDetailUserVo.sellerReceiptAccount)
    }

    /**
     * callback runs after the view has rebound to the picked account, letting the caller react to
     * the change. The tvSelect tap passes none.
     */
    fun showPaySelectDialog(data: C2COrderDetail, callback: ((UserReceiptAccountVo) -> Unit)? = null) {
        val fragment = C2CPaySelectDialogFragment()
        fragment.selectedAccountId = receiptAccount.id
        fragment.accountList = data.orderDetailUserVo.sellerAllReceiptAccountList
        // The dialog is dismissed before rebinding, and the picked account replaces
        // receiptAccount, so a reopened dialog preselects it.
        fragment.onSelected = { selected ->
            fragment.dismiss()
            bindReceiptAccount(selected)
            callback?.invoke(selected)
        }
        val fragmentManager = (context as FragmentActivity).fragmentManager
        fragment.show(fragmentManager, fragment.javaClass.name)
    }

    private fun bindReceiptAccount(vo: UserReceiptAccountVo) {
        receiptAccount = vo
        qrCodeUrl = vo.accountQrCodeUrl
        tvName.text = vo.accountName
        // Lowercasing makes "ALIPAY" match. Any code other than alipay or wxpay is shown as a bank
        // card.
        when (vo.bankCode.lowercase()) {
            //alipay
            "alipay" -> {
                ivIcon.setImageResource(R.drawable.img_alipay)
                tvType.setText(R.string.alipay)
                tvInfo.visibility = View.GONE
                tvInfoTwo.visibility = View.GONE
                tvAccount.visibility = View.VISIBLE
                tvAccount.text = vo.accountNo
                llQrCode.visibility = View.VISIBLE
                ivQrcode.loadImage(vo.accountQrCodeUrl)
            }
            //wxpay
            "wxpay" -> {
                ivIcon.setImageResource(R.drawable.img_wechat)
                tvType.setText(R.string.wxpay)
                tvInfo.visibility = View.GONE
                tvInfoTwo.visibility = View.GONE
                // WeChat accounts show only the name and the QR code, with no account number.
                tvAccount.visibility = View.GONE
                llQrCode.visibility = View.VISIBLE
                ivQrcode.loadImage(vo.accountQrCodeUrl)
            }
            //bank card
            else -> {
                ivIcon.setImageResource(R.drawable.img_bank_card)
                tvType.setText(R.string.bank)
                tvInfo.visibility = View.VISIBLE
                tvInfo.text = vo.bankName
                tvAccount.visibility = View.VISIBLE
                tvAccount.text =
                        vo.accountNo.replace("(\\d{4})(?=\\d)".toRegex(), "$1 ")
                llQrCode.visibility = View.GONE
                tvInfoTwo.visibility = View.VISIBLE
                tvInfoTwo.text = vo.bankBranchName
            }
        }
    }

    /**
     * 长按二维码保存图片
     */
    private inner class QrCodeLongClickListener : View.OnLongClickListener {
        /**
         * Requests permissions with request code 1. Once they are granted, it saves the QR image
         * without its query string to the media store, and post queues the result toast onto this
         * view's message queue.
         */
        override fun onLongClick(view: View?): Boolean {
            try {
                (context as BaseActivity).permissionHelper.requestPermissions(
                        context as Activity, 1, object : PermissionRequester.PermissionCallback {
                    override fun onGranted() {
                        val path = qrCodeUrl.substringBefore("?")

                        ImageUtils.downloadToMediaStore(context, path) { saveFile ->
                            post {
                                // A non-empty saved file value counts as success.
                                if (saveFile?.isNotEmpty()!!) {
                                    R.string.save_qr_code_success.showToastRes()
                                } else {
                                    R.string.save_qr_code_failure.showToastRes()
                                }
                            }
                        }
                    }

                    // Denial is ignored, and nothing is shown.
                    override fun onDenied(noPermissions: List<String>) {
                    }
                })
            } catch (e: Exception) {
                // Failures such as the context casts are printed and swallowed, and the long press
                // still reports handled.
                e.printStackTrace()
            }
            // Returning true consumes the long press, so the tap handler that opens the preview
            // does not also fire.
            return true
        }
    }

}
