/*
 * Lets the user pick payment-proof images in a three-column grid, upload them, then report the
 * order as paid with the returned image paths. Pressing submit shows a loading indicator, clears
 * the collected paths and starts uploadProofs at index 0. Each successful upload appends its path
 * and starts the next file. After the last file, submitPayment sends the order id, receipt account
 * id and paths. On success the activity returns RESULT_OK and finishes, while any failure only
 * hides the loading indicator.
 */
package com.caltezo.otc.c2c.order

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.widget.TextView
import com.alibaba.fastjson.TypeReference
import com.caltezo.biz.config.require
import com.caltezo.biz.config.toApiUrl
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.util.ApiUploader
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.otc.R
import com.caltezo.otc.b2c.bean.OssUploadResp
import com.caltezo.otc.b2c.customer.order.proof.ProofPickerAdapter
import com.caltezo.otc.c2c.bean.C2COrderPaymentPaidReq
import com.caltezo.otc.c2c.net.C2CApiService
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.ServiceManager
import com.caltezo.utils.DeviceUtils
import io.reactivex.functions.Consumer
import java.io.File
import java.util.ArrayList
import java.util.HashMap

class C2COrderProofUploadActivity : BaseActivity() {

    companion object {
        /**
         * Starts the screen with request code 100, so the caller gets RESULT_OK in its own
         * onActivityResult once the payment is recorded.
         */
        fun start(context: Activity, orderId: String, receiptAccountId: Long) {
            var intent = Intent(context, C2COrderProofUploadActivity::class.java)
            intent.putExtra("ORDER_ID", orderId)
            intent.putExtra("RECEIPT_ACCOUNT_ID", receiptAccountId)
            context.startActivityForResult(intent, 100)
        }
    }

    private val orderId by lazy { intent.getStringExtra("ORDER_ID") }
    /**
     * Falls back to 0 when the extra is absent.
     */
    private val receiptAccountId by lazy { intent.getLongExtra("RECEIPT_ACCOUNT_ID", 0) }

    override fun getLayoutId(): Int = R.layout.activity_otc_order_proof_upload

    private val recyclerView: RecyclerView by bindView(R.id.recyclerView)
    private val tv_reset: TextView by bindView(R.id.tv_reset)
    private val tv_submit: TextView by bindView(R.id.tv_submit)
    private val adapter: ProofPickerAdapter by lazy {
        // The callback gets the selected file count, so submit is enabled only with at least one
        // file, which keeps uploadProofs from reading index 0 of an empty list.
        ProofPickerAdapter(this) { selectSize -> tv_submit.isEnabled = selectSize > 0 }
    }


    override fun initData() {
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        recyclerView.adapter = adapter
        tv_reset.setOnClickListener { adapter.clearFiles() }
        tv_submit.setOnClickListener {
            showLoading()
            // The path list is a field that lives across presses, so without this clear a retry
            // after a failed attempt would append to the earlier attempt's paths.
            uploadedImgPaths.clear()
            uploadProofs(adapter.files, 0, onSuccess = { urls -> submitPayment(orderId, receiptAccountId, urls) }, onFailure = { hideLoading() })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes picker results on to the adapter, which adds the chosen images to its file list.
        adapter.onPickResult(requestCode, resultCode, data)
    }

    private fun submitPayment(orderId: String, receiptAccountId: Long, list: ArrayList<String>) {
        val req = C2COrderPaymentPaidReq().apply {
            this.receiptAccountId = receiptAccountId
            paymentProofFileUrls = list
        }
        ServiceManager.getService(C2CApiService::class.java)
                .paymentPaid(orderId, req)
                .subscribe(object : BaseHttpCallback<BaseResp<Void>>(this) {
                    override fun onResponse(resp: BaseResp<Void>): Boolean {
                        hideLoading()
                        // Tells the caller, which started this screen with request code 100, that
                        // the order was marked paid.
                        setResult(RESULT_OK)
                        finish()
                        return true
                    }

                    override fun onException(e: Throwable?): Boolean {
                        // Only the loading indicator is reset here, so the user stays on the
                        // screen with the selected files and can press submit again.
                        hideLoading()
                        return false
                    }

                })
    }

    /**
     * Holds the uploaded paths in file order for the current submit, and this same list object is
     * handed to onSuccess.
     */
    private val uploadedImgPaths = ArrayList<String>()


    // Uploads the files one after another from index on, collecting the returned image paths
    private fun uploadProofs(files: ArrayList<File>, index: Int, onSuccess: (ArrayList<String>) -> Unit, onFailure: () -> Unit) {
        var params = HashMap<String, Any>()
        // The file being uploaded is sent under the form key "file".
        params["file"] = files[index]
        var httpOptions = HashMap<String, String>()
        httpOptions["Referer"] = "KEY_OKEX_REFER_URL".require<String>()
        // The current account's login token is sent as the Authorization header, and devId is
        // added only when a device id is available.
        httpOptions["Authorization"] = AccountManager.getInstance().currentAccount.loginToken
        if (!TextUtils.isEmpty(DeviceUtils.getDeviceId())) {
            httpOptions["devId"] = DeviceUtils.getDeviceId()
        }
        // UploadRespType is passed so the response parses into the full generic type
        // BaseResp<OssUploadResp>.
        ApiUploader.upload<BaseResp<OssUploadResp>>("KEY_C2C_OSS_UPLOAD_URL".require<String>().toApiUrl(), params, UploadRespType(), httpOptions)
                ?.doOnError(Consumer { t ->
                    (getString(R.string.otc_upload_fail)).showToastText()
                    // The failure path hides loading, and later files are not attempted.
                    onFailure()
                })
                ?.subscribe(Consumer { resp: BaseResp<OssUploadResp> ->
                    when (resp.code) {
                        0 -> {
                            uploadedImgPaths.add(resp.data.imgPath)
                            // Files go up one at a time, each starting only after the previous one
                            // returned code 0, so paths keep file order. With 3 files, indexes 0,
                            // 1 and 2 upload, then nextIndex becomes 3 and onSuccess runs.
                            val nextIndex = index + 1
                            if (nextIndex < files.size) {
                                uploadProofs(files, nextIndex, onSuccess, onFailure)
                            } else {
                                onSuccess(uploadedImgPaths)
                            }
                        }
                        else -> {
                            // On a non-zero code the server's message is shown, and the chain
                            // stops at this file without calling onSuccess.
                            resp.msg.showToastText()
                            onFailure()
                        }
                    }
                }, Consumer { })
    }

    /**
     * The subclass fixes the generic type arguments so they can be read at runtime, which a plain
     * class literal would lose to erasure.
     */
    class UploadRespType : TypeReference<BaseResp<OssUploadResp>>()
}
