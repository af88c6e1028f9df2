/*
 * Provides a screen for entering or editing an ALIPAY or WXPAY receipt account, with a name, an
 * account number, a QR image and an SMS code. initData creates the presenter, attaches this view
 * to it, and calls bindAccountType, which reads accountType and receiptAccount, so both must hold
 * their values before then. Text watchers keep the confirm button enabled only while all three
 * fields are filled. Confirm calls submitAccount when an existing receiptAccount is present and
 * submitImage otherwise. The presenter answers through the AccountView callbacks below, which
 * drive the SMS countdown, the image upload and closing the screen.
 */
package com.caltezo.otc.b2c.customer.account

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.loadImage
import com.caltezo.core.widget.AppBarView
import com.caltezo.core.widget.SecretCodeView
import com.caltezo.core.widget.album.AlbumHelper
import com.caltezo.otc.R
import com.caltezo.otc.b2c.bean.ReceiptAccount
import com.caltezo.otc.b2c.customer.trade.ReceiptAccountPresenterImpl
import com.caltezo.otc.common.bean.SendSMSCodeReq
import java.io.File

class PaySettingsActivity : BaseActivity(), AccountContracts.AccountView {

    override fun getLayoutId() = R.layout.activity_otc_alipay_weixin_settings

    val mAppBar: AppBarView by bindView(R.id.v_app_bar)
    val mTvName: TextView by bindView(R.id.tv_name)
    val mEtName: EditText by bindView(R.id.et_name)
    val mTvAccountNo: TextView by bindView(R.id.tv_account_number)
    val mEtAccountNo: EditText by bindView(R.id.et_account_number)
    val mAddrImage: ImageView by bindView(R.id.addr_image)
    val mEt_sms_code: EditText by bindView(R.id.et_sms_code)
    val mTv_send_sec: SecretCodeView by bindView(R.id.tv_send_sec)
    val mConfirm: Button by bindView(R.id.btn_confirm)
    val mTvQRCode: TextView by bindView(R.id.tv_qr_code)
    val mTvQRUpload: TextView by bindView(R.id.tv_upload_qr)
    val mTvReUpload: TextView by bindView(R.id.tv_re_upload)

    /**
     * When null, the screen creates a new account. When set, its fields pre-fill the form and its
     * id and QR URL go into submitAccount.
     */
    @JvmField var receiptAccount: ReceiptAccount? = null
    var presenter: AccountContracts.AccountPresenter? = null
        private set
    private val alipay: String = "ALIPAY"
    private val wxPay: String = "WXPAY"
    /**
     * Compared against "ALIPAY" and "WXPAY". Any other value leaves the labels untouched in
     * bindAccountType and sends no request from sendSmsCode.
     */
    @JvmField var accountType = ""
    override fun initData() {
        presenter = ReceiptAccountPresenterImpl()
        presenter?.attachView(this)
        bindAccountType()

        // Both texts open the same picker. bindAccountType and showImage decide which of them is
        // visible.
        mTvReUpload.setOnClickListener { AlbumHelper.pickImage(this) }
        mTvQRUpload.setOnClickListener { AlbumHelper.pickImage(this) }
        mEtName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {

            }

            // beforeTextChanged sees the text before the edit, so this check can use stale
            // content; the onTextChanged call that follows sees the new text.
            override fun beforeTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                updateConfirmState()
            }

            override fun onTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                updateConfirmState()
            }
        })
        mEtAccountNo.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {

            }

            override fun beforeTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                updateConfirmState()
            }

            override fun onTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                updateConfirmState()
            }
        })
        // The code field uses the shared textWatcher, which checks only in afterTextChanged.
        mEt_sms_code?.addTextChangedListener(textWatcher)
        mConfirm.setOnClickListener {
            if (receiptAccount != null) {
                // The id is passed as a string through the template. The !! throws if the existing
                // account has no QR URL.
                presenter?.submitAccount("${receiptAccount?.id}", accountType, mEtName.text.toString(), mEtAccountNo.text.toString(), receiptAccount?.accountQrCodeUrl!!, mEt_sms_code.text.toString())
            } else {
                // The new-account path passes no id and no QR URL.
                presenter?.submitImage(accountType, mEtName.text.toString(), mEtAccountNo.text.toString(), mEt_sms_code.text.toString())
            }
        }

        mTv_send_sec?.setOnClickListener { sendSmsCode() }
    }

    fun sendSmsCode() {
        // The button stays disabled until onSendCodeSent starts the countdown or onSendCodeFailed
        // resets it.
        mTv_send_sec?.isEnabled = false
        if (accountType == alipay) {
            presenter?.sendVerifyCode(SendSMSCodeReq.ALIPAY)
        } else if (accountType == wxPay) {
            presenter?.sendVerifyCode(SendSMSCodeReq.WXPAY)
        }
    }

    private val textWatcher: TextWatcher =
            object : TextWatcher {

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable) {
                    updateConfirmState()
                }
            }

    private fun updateConfirmState() {
        // For example, name "A", account "x" and code "12345" leave the button disabled; code
        // "123456" enables it. Only the code's length is checked, not its characters.
        mConfirm.isEnabled = mEtName.text.isNotEmpty() && mEtAccountNo.text.isNotEmpty() && mEt_sms_code.text.length >= 6
    }

    override fun onResume() {
        super.onResume()
        presenter?.onStart()
        // Recomputes the button state from the current text on each resume, replacing whatever
        // earlier code set.
        updateConfirmState()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the presenter's pending requests once the screen is gone.
        presenter?.cancelRequests()
    }

    override val activity: Activity get() = this

    /**
     * The image is shown only when the file exists, but the loading indicator and uploadImage run
     * even for a null or missing file.
     */
    override fun showImage(file: File?) {
        if (file != null) {
            if (file.exists()) {
                mTvReUpload.visibility = View.VISIBLE
                mTvQRUpload.visibility = View.GONE
                mAddrImage?.loadImage(file)
            }
        }
        showLoading()
        presenter?.uploadImage()

    }

    override fun onSendCodeSent() {
        mTv_send_sec?.startCountdown()
    }

    override fun onSendCodeFailed() {
        mTv_send_sec?.resetCountdown()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Hands every result to the presenter without calling super, so the presenter alone
        // decides which request codes it handles.
        presenter?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onSubmitSuccess() {
        // Closes the screen once the presenter reports the submit succeeded.
        finish()
    }

    /**
     * The two branches differ only in their string resources. With an existing account, the form
     * is filled in and confirm is forced on. A new account gets hints and the upload prompt
     * instead.
     */
    fun bindAccountType() {
        if (accountType == alipay) {
            mAppBar.title = getString(R.string.otc_set_alipay)
            mTvName.setText(getString(R.string.otc_real_name))
            mTvAccountNo.setText(getString(R.string.otc_alipay_account))
            mTvQRCode.setText(getString(R.string.otc_alipay_qr))
            if (receiptAccount != null) {
                mEtName.setText(receiptAccount?.accountName)
                mEtAccountNo.setText(receiptAccount?.accountNo)
                mAddrImage?.loadImage(receiptAccount?.accountQrCodeUrl)
                mTvReUpload.visibility = View.VISIBLE
                mTvQRUpload.visibility = View.GONE
                mConfirm.isEnabled = true
            } else {
                mEtName.setHint(getString(R.string.otc_hint_real_name))
                mEtAccountNo.setHint(getString(R.string.otc_hint_alipay_account))
                mTvReUpload.visibility = View.GONE
                mTvQRUpload.visibility = View.VISIBLE
            }
        } else if (accountType == wxPay) {
            mAppBar.title = getString(R.string.otc_set_wxpay)
            mTvName.setText(getString(R.string.otc_wx_nick_name))
            mTvAccountNo.setText(getString(R.string.otc_wx_id))
            mTvQRCode.setText(getString(R.string.otc_wxpay_qr))
            if (receiptAccount != null) {
                mEtName.setText(receiptAccount?.accountName)
                mEtAccountNo.setText(receiptAccount?.accountNo)
                mAddrImage?.loadImage(receiptAccount?.accountQrCodeUrl)
                mTvReUpload.visibility = View.VISIBLE
                mTvQRUpload.visibility = View.GONE
                mConfirm.isEnabled = true
            } else {
                mEtName.setHint(getString(R.string.otc_hint_wx_nick_name))
                mEtAccountNo.setHint(getString(R.string.otc_hint_wx_id))
                mTvReUpload.visibility = View.GONE
                mTvQRUpload.visibility = View.VISIBLE
            }
        }
    }
}
