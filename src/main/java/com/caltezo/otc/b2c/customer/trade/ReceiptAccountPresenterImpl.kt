/*
 * Drives the add, edit, delete and QR-image flows of a receipt account for an attached view,
 * turning each server reply into toasts and view callbacks. A QR image goes through three steps in
 * order. First, onActivityResult writes the picked bitmap to a cache file and shows it. Next,
 * uploadImage sends that file and stores the returned path in qrCodeUrl. Finally, submitImage or
 * submitAccount put that path into the request. imageFile and qrCodeUrl are the state these steps
 * share, and the other requests go through receiptRepository, which cancelRequests unsubscribes.
 */
package com.caltezo.otc.b2c.customer.trade

import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
import com.alibaba.fastjson.TypeReference
import com.caltezo.biz.config.require
import com.caltezo.biz.config.toApiUrl
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.util.ApiUploader
import com.caltezo.core.app.CoreApplicationDelegate
import com.caltezo.core.ktx.showToastRes
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.widget.album.AlbumHelper
import com.caltezo.otc.R
import com.caltezo.otc.b2c.bean.AddReceiptAccountReq
import com.caltezo.otc.b2c.bean.BankCardInfo
import com.caltezo.otc.b2c.bean.OssUploadResp
import com.caltezo.otc.b2c.bean.ReviseReceiptAccountReq
import com.caltezo.otc.b2c.customer.account.AccountContracts
import com.caltezo.utils.DeviceUtils
import java.io.File
import java.io.FileOutputStream

/**
 * Only a code-0 response to the upload in uploadImage sets qrCodeUrl, so an empty value means no QR
 * image has been uploaded yet.
 */
class ReceiptAccountPresenterImpl : AccountContracts.AccountPresenter {
    /**
     * Null until attachView is called, and every view call goes through getView()?. so nothing is
     * shown before a view is attached.
     */
    private var view: AccountContracts.AccountView? = null
    private val receiptRepository: ReceiptAccountService = ReceiptAccountService()
    /**
     * Set by onActivityResult and read by uploadImage, which requires it to be non-null.
     */
    private var imageFile: File? = null
    private var qrCodeUrl = ""

    override fun attachView(view: AccountContracts.AccountView) {
        this.view = view
    }

    override fun onStart() {
    }

    /**
     * uploadImage does not go through receiptRepository, so its upload is not part of what this
     * unsubscribes.
     */
    override fun cancelRequests() {
        receiptRepository.unsubscribe()
    }

    /**
     * Callbacks read the view through this each time, so they use whichever view is attached when
     * the reply arrives.
     */
    fun getView(): AccountContracts.AccountView? = view

    fun setImageFile(imageFile: File?) {
        this.imageFile = imageFile
    }

    fun getImageFile(): File? = imageFile

    fun setQrCodeUrl(qrCodeUrl: String) {
        this.qrCodeUrl = qrCodeUrl
    }

    /**
     * Edits an account identified by its QR code rather than by bank name and branch. Code 0 shows
     * the modify-success toast and calls onSubmitSuccess, and any other code shows the server
     * message.
     */
    override fun submitAccount(id: String, bankCode: String, accountName: String, accountNo: String, imgPath: String, smsCode: String) {
        getView()?.showLoading()
        ReviseReceiptAccountReq()
                .let {
                    it.id = id
                    it.bankCode = bankCode
                    it.accountName = accountName
                    it.accountNo = accountNo
                    it.smsCode = smsCode
                    // A newly uploaded QR code replaces the existing one
                    it.accountQrCodeUrl = if (qrCodeUrl.isEmpty()) {
                        // With nothing uploaded, qrCodeUrl is empty, so the existing imgPath
                        // passed in is sent back unchanged.
                        imgPath
                    } else {
                        qrCodeUrl
                    }
                    it
                }
                .let {
                    receiptRepository.reviseReceiptAccount(it) { resp ->
                        getView()?.hideLoading()
                        // Loading was hidden before the code is checked, so it clears on both
                        // success and error replies.
                        when (resp.code) {
                            0 -> {
                                (CoreApplicationDelegate.getApplication().getString(R.string.otc_modify_success)).showToastText()
                                getView()?.onSubmitSuccess()
                            }
                            else -> {
                                resp.msg.showToastText()
                            }
                        }
                    }
                }
    }

    /**
     * Adds a QR-code account. Unlike submitAccount there is no old path to fall back on, so an
     * uploaded image is required.
     */
    override fun submitImage(bankCode: String, accountName: String, accountNo: String, smsCode: String) {
        // Returns before showLoading, so no loading indicator is left showing when the upload is
        // missing.
        if (qrCodeUrl.isEmpty()) {
            (CoreApplicationDelegate.getApplication().getString(R.string.otc_upload_qr_first)).showToastText()
            return
        }
        getView()?.showLoading()
        AddReceiptAccountReq()
                .let {
                    it.bankCode = bankCode
                    it.accountName = accountName
                    it.accountNo = accountNo
                    it.accountQrCodeUrl = qrCodeUrl
                    it.smsCode = smsCode
                    it
                }
                .let {
                    receiptRepository.addReceiptAccount(it) { resp ->
                        getView()?.hideLoading()
                        when (resp.code) {
                            0 -> {
                                (CoreApplicationDelegate.getApplication().getString(R.string.otc_add_success)).showToastText()
                                getView()?.onSubmitSuccess()
                            }
                            else -> {
                                resp.msg.showToastText()
                            }
                        }
                    }
                }

    }

    /**
     * Edits an account described by bank name and branch. accountQrCodeUrl is not set here, and
     * qrCodeUrl is ignored.
     */
    override fun reviseReceiptAccount(id: String, bankName: String, bankBranchName: String, bankCode: String,
                                      accountNo: String, accountName: String, smsCode: String) {
        getView()?.showLoading()

        ReviseReceiptAccountReq()
                .let {
                    it.id = id
                    it.bankName = bankName
                    it.bankBranchName = bankBranchName
                    it.bankCode = bankCode
                    it.accountNo = accountNo
                    it.accountName = accountName
                    it.smsCode = smsCode

                    it
                }
                .let {
                    receiptRepository.reviseReceiptAccount(it) { resp ->
                        getView()?.hideLoading()
                        when (resp.code) {
                            0 -> {
                                (CoreApplicationDelegate.getApplication().getString(R.string.otc_modify_success)).showToastText()
                                getView()?.onSubmitSuccess()
                            }
                            else -> {
                                resp.msg.showToastText()
                            }
                        }
                    }
                }
    }

    /**
     * Bank-card counterpart of submitImage, with no QR-code check and no accountQrCodeUrl but the
     * same code-0 handling of toast plus onSubmitSuccess.
     */
    override fun addReceiptAccount(bankName: String, bankBranchName: String, bankCode: String, accountNo: String, accountName: String, smsCode: String) {
        getView()?.showLoading()
        AddReceiptAccountReq()
                .let {
                    it.bankName = bankName
                    it.bankBranchName = bankBranchName
                    it.bankCode = bankCode
                    it.accountNo = accountNo
                    it.accountName = accountName
                    it.smsCode = smsCode
                    it
                }
                .let {
                    receiptRepository.addReceiptAccount(it) { resp ->
                        getView()?.hideLoading()
                        when (resp.code) {
                            0 -> {
                                (CoreApplicationDelegate.getApplication().getString(R.string.otc_add_success)).showToastText()
                                getView()?.onSubmitSuccess()
                            }
                            else -> {
                                resp.msg.showToastText()
                            }
                        }
                    }
                }

    }

    /**
     * Hands the result to AlbumHelper, whose callback receives the picked bitmap.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        AlbumHelper.onActivityResult(requestCode, resultCode, data) { _, bitmap ->
            setImageFile(File(getView()?.activity!!.cacheDir, "${System.currentTimeMillis()}.jpg"))
            // A null bitmap leaves the file unwritten, yet it is still stored and passed to
            // showImage below. The image is compressed as JPEG at quality 80 of 100.
            bitmap?.let { b -> FileOutputStream(getImageFile()).use { out -> b.compress(Bitmap.CompressFormat.JPEG, 80, out) } }
            getView()?.showImage(getImageFile())
        }
    }

    // Uploads the picked QR code image and keeps the returned image path
    override fun uploadImage() {
        val params = HashMap<String, Any>()
        // Throws if no image was first picked through onActivityResult.
        params["file"] = imageFile!!
        val extraHeads = HashMap<String, String>()
        // ApiUploader takes headers only through extraHeads, so the referer from config and the
        // current account's login token are added by hand.
        extraHeads["Referer"] = "KEY_OKEX_REFER_URL".require<String>()
        val account: AccountManager.Account = AccountManager.getInstance().currentAccount
        extraHeads["Authorization"] = account.loginToken
        // devId is sent only when the device id is non-empty.
        if (!TextUtils.isEmpty(DeviceUtils.getDeviceId())) {
            extraHeads["devId"] = DeviceUtils.getDeviceId()
        }
        // doOnError shows the failure toast and hides loading, which is why the error handler
        // given to subscribe is empty. If upload returns null, no handler is attached at all.
        ApiUploader.upload("KEY_C2C_OSS_UPLOAD_URL".require<String>().toApiUrl(), params, OssUploadTypeRef(), extraHeads)?.doOnError { e ->
            (CoreApplicationDelegate.getApplication().getString(R.string.otc_upload_fail)).showToastText()
            e?.printStackTrace()
            getView()?.hideLoading()
        }?.subscribe({ resp ->
            getView()?.hideLoading()
            when (resp.code) {
                0 -> {
                    // This is the only place qrCodeUrl changes, and nothing in this class clears
                    // it afterwards, so a later submit reuses the same path.
                    setQrCodeUrl(resp.data.imgPath)
                    (CoreApplicationDelegate.getApplication().getString(R.string.otc_upload_success)).showToastText()
                }
                else -> {
                    resp.msg.showToastText()
                }
            }
        }, { })
    }

    /**
     * A named subclass keeps the full generic type BaseResp<OssUploadResp> at runtime so fastjson
     * can parse the upload reply into it.
     */
    class OssUploadTypeRef : TypeReference<BaseResp<OssUploadResp>>()

    override fun sendVerifyCode(type: Int) {
        /**
         * On code 0 the view is told the code was sent, and on any other code it is told the send
         * failed and the server message is shown.
         */
        receiptRepository.sendVerifyCode(type, {
            when (it.code) {
                0 -> {
                    getView()?.onSendCodeSent()
                    R.string.Register_send_message_success.showToastRes()
                }
                else -> {
                    getView()?.onSendCodeFailed()
                    it.msg.showToastText()
                }
            }
        }, {
            // The second lambda only tells the view the send failed, without a toast.
            getView()?.onSendCodeFailed()
        })
    }

    /**
     * success runs only on code 0. Other codes show the server message, and success is then not
     * called.
     */
    override fun deleteReceiptAccount(id: Long, success: () -> Unit) {
        receiptRepository.untieReceipt(id) {
            when (it.code) {
                0 -> {
                    success.invoke()
                }
                else -> {
                    it.msg.showToastText()
                }
            }
        }
    }

    override fun queryBankCard(cardNo: String, success: (BankCardInfo) -> Unit, failure: () -> Unit) {
        receiptRepository.queryBankInfo(cardNo) { resp ->
            when (resp.code) {
                0 -> {
                    success.invoke(resp.data)
                }
                else -> {
                    // failure runs before the message toast, for any non-zero code.
                    failure.invoke()
                    resp.msg.showToastText()
                }
            }
        }
    }
}
