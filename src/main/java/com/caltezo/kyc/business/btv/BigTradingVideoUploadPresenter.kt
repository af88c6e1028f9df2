/*
 * Drives the upload of two locally cached verification videos: it measures their size and length,
 * then uploads them one at a time to object storage and reports each result and then the whole set
 * to the server. onCreate fills uploadBeanList and hands it to the view. startUpload runs a chain
 * of asynchronous steps: a one-time init call, a credential request for the video, the storage
 * upload, then a callback for that video. After each confirmed video the chain re-enters
 * startUpload until nothing is pending, then sends the combined callback. Progress and storage
 * failures reach the view through UploadHandler; the view, the list and the authorized flag are
 * shared by all callbacks, and attachView must come before onCreate for the view to receive the
 * list.
 */
package com.caltezo.kyc.business.btv

import android.content.Context
import android.media.MediaMetadataRetriever
import android.os.Handler
import android.os.Message
import android.util.Log
import com.caltezo.core.ktx.formatRounded
import com.caltezo.core.ktx.showToastRes
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.kyc.R
import com.caltezo.kyc.bean.BigTradingVerifyAuthBean
import com.caltezo.kyc.bean.BigTradingVerifyAuthBody
import com.caltezo.kyc.bean.BigTradingVerifyUploadAllCallBackBody
import com.caltezo.kyc.bean.BigTradingVerifyUploadCallBackBody
import com.caltezo.kyc.bean.KycVideoUploadUiBean
import com.caltezo.kyc.business.level3.KycVideoUploadContract
import com.caltezo.kyc.common.DurationFormatter
import com.caltezo.kyc.common.KycFileUtils
import com.caltezo.kyc.common.KycVideoNames
import com.caltezo.kyc.common.OssUploader
import com.caltezo.kyc.net.BigTradingVerifyApiService
import com.caltezo.kyc.settings.KycAppModule
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper
import java.io.File
import java.lang.ref.WeakReference

class BigTradingVideoUploadPresenter : KycVideoUploadContract.KycVideoUploadPresenter {

    private val TAG = "BTVVideoUploadPresenter"

    /**
     * Null before attachView and after destroy; every use goes through ?., so callbacks arriving
     * after destroy skip their UI updates.
     */
    private var view: KycVideoUploadContract.KycVideoUploadView? = null
    /**
     * Holds two beans at list positions 0 and 1 with index 1 and 2, so a bean's position is index
     * - 1 and its index is the position of the item after it; the status updates below rely on
     * that.
     */
    private val uploadBeanList = ArrayList<KycVideoUploadUiBean>(3)
    /**
     * Stays "0" when the summed size is not above zero, because onCreate only overwrites it for a
     * positive sum.
     */
    private var totalFileSize = "0"
    /**
     * Set only after the init call succeeds; attachView clears it, so a newly attached view runs
     * the init call again on its first startUpload.
     */
    private var authorized = false

    /**
     * Applies upload messages on the looper of the thread that built it, reading msg.arg1 as the
     * list position; the presenter is held weakly so a queued message does not keep it alive, and
     * messages are dropped once it is gone.
     */
    private class UploadHandler(private val presenterRef: WeakReference<BigTradingVideoUploadPresenter>) : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            val presenter = presenterRef.get()
            presenter?.let { p ->
                when (msg?.what) {
                    // Progress tick: onProgress already wrote the bean's progress, so only the
                    // status changes and the row is refreshed.
                    p.uploadingWhat -> {
                        p.updateItemStatus(msg.arg1, KycVideoUploadUiBean.UPLOADING)
                    }
                    // Storage failure: arg1 is the failed position and arg2 the next one; for the
                    // last item arg2 equals the list size, so updateItemsStatusFrom only logs and
                    // returns.
                    p.uploadedWhat -> {
                        p.updateItemStatus(msg.arg1, KycVideoUploadUiBean.UPLOAD_FAILED)
                        p.updateItemsStatusFrom(msg.arg2, KycVideoUploadUiBean.NO_UPLOAD)
                        p.view?.setStartUploadEnabled(true)
                    }
                }
            }
        }

    }

    /**
     * Created in attachView and cleared in destroy; the upload listener checks it for null, so no
     * message is posted after destroy.
     */
    private var handler: UploadHandler? = null
    /**
     * Message codes compared against msg.what in UploadHandler.
     */
    private val uploadingWhat = 100
    private val uploadedWhat = 101

    override fun attachView(baseView: KycVideoUploadContract.KycVideoUploadView) {
        view = baseView
        authorized = false
        // Built here so its looper is that of the thread calling attachView.
        handler = UploadHandler(WeakReference(this))
    }

    override fun detachView() {

    }

    override fun reload() {

    }

    override fun destroy() {
        // Every HTTP callback below is constructed with this presenter, the same object handed to
        // unsubscribe here.
        SubHelper.unsubscribe(this)
        view = null
        uploadBeanList.clear()
        // Passing null removes all queued progress and failure messages.
        handler?.removeCallbacksAndMessages(null)
        handler = null
    }

    /**
     * Clears the list first, so calling it again does not duplicate rows; each bean is added
     * before its metadata is read, so it is listed even when its file cannot be read.
     */
    override fun onCreate(context: Context) {
        uploadBeanList.clear()
        var size = 0f
        var totalDuration = 0
        // Fills exactly two beans, one per branch, differing only in index, file name and title.
        for (i in 0 until 2) {
            when (i) {
                0 -> {
                    val bean = KycVideoUploadUiBean()
                    bean.index = 1
                    bean.fileName = KycVideoNames.bigTradingOneVideo()
                    bean.filePath = KycFileUtils.getCachePath(bean.fileName)
                    bean.title = context.getString(R.string.kyc_video_one_paragraph)
                    bean.status = KycVideoUploadUiBean.NO_UPLOAD
                    bean.size = KycFileUtils.getFileSizeMb(bean.filePath)
                    size += bean.size
                    bean.progress = 0
                    uploadBeanList.add(bean)

                    // Any failure while reading the metadata, such as a missing file or absent
                    // duration, is swallowed, leaving this bean's duration unset and out of the
                    // total; the retriever is released in every case.
                    val mediaMetadataRetriever = MediaMetadataRetriever()
                    try {
                        mediaMetadataRetriever.setDataSource(bean.filePath)
                        // Metadata gives milliseconds and integer division turns them into whole
                        // seconds: 95,400 ms becomes 95.
                        val duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION).toLong() / 1000
                        bean.duration = duration.toInt()
                        totalDuration += bean.duration
                        bean.showDuration = DurationFormatter.formatMs(bean.duration)
                    } catch (e: Exception) {

                    } finally {
                        mediaMetadataRetriever.release()
                    }
                }
                1 -> {
                    val bean = KycVideoUploadUiBean()
                    bean.index = 2
                    bean.fileName = KycVideoNames.bigTradingTwoVideo()
                    bean.filePath = KycFileUtils.getCachePath(bean.fileName)
                    bean.title = context.getString(R.string.kyc_video_two_paragraph)
                    bean.status = KycVideoUploadUiBean.NO_UPLOAD
                    bean.size = KycFileUtils.getFileSizeMb(bean.filePath)
                    size += bean.size
                    bean.progress = 0
                    uploadBeanList.add(bean)

                    val mediaMetadataRetriever = MediaMetadataRetriever()
                    try {
                        mediaMetadataRetriever.setDataSource(bean.filePath)
                        val duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION).toLong() / 1000
                        bean.duration = duration.toInt()
                        totalDuration += bean.duration
                        bean.showDuration = DurationFormatter.formatMs(bean.duration)
                    } catch (e: Exception) {

                    } finally {
                        mediaMetadataRetriever.release()
                    }
                }
            }
        }
        if (size > 0) {
            totalFileSize = formatRounded(2, size.toDouble())
        }
        // Compared in seconds: 70 s + 55 s = 125 s exceeds 120, so the hint is shown and the start
        // button disabled; exactly 120 s passes.
        if (totalDuration > 2 * 60) {// 超过2分钟，提醒
            view?.showErrorMessage(R.string.kyc_video_wrong_hint_cn)
            view?.setStartUploadEnabled(false)
        }
        view?.setTotalDuration(DurationFormatter.formatMs(totalDuration))
        view?.setUploadList(uploadBeanList)
    }

    override fun getTotalSizeM(): String {
        return totalFileSize
    }

    /**
     * Positions outside the list are only logged, so a bad arg1 from a message cannot throw.
     */
    private fun updateItemStatus(index: Int, status: String) {
        if (index < 0 || index >= uploadBeanList.size) {
            Log.e(TAG, "index out of bound")
            return
        }
        uploadBeanList[index].status = status
        view?.updateItem(index)
    }

    /**
     * Resets status and progress from index to the end and refreshes that range in one call; an
     * index equal to the list size, which occurs after the last item, is treated as out of range
     * and changes nothing.
     */
    private fun updateItemsStatusFrom(index: Int, status: String) {
        if (index < 0 || index >= uploadBeanList.size) {
            Log.e(TAG, "index out of bound")
            return
        }
        for (i in index until uploadBeanList.size) {
            uploadBeanList[i].status = status
            uploadBeanList[i].progress = 0
        }
        view?.updateItemRange(index, uploadBeanList.size - index)
    }

    /**
     * Disables the button first; every failure path below turns it back on, while the success path
     * leaves it off.
     */
    override fun startUpload() {
        view?.setStartUploadEnabled(false)
        // On the first call the init request runs and, on success, re-enters startUpload with
        // authorized set, so the item pick below only happens after init.
        if (!authorized) {
            // 先鉴权
            ServiceManager.getService(BigTradingVerifyApiService::class.java).initBigTaradingVerify()
                .subscribe(object : BaseHttpCallback<BaseResp<Any>>(this@BigTradingVideoUploadPresenter) {
                    override fun onResponse(resp: BaseResp<Any>?): Boolean {
                        if (resp == null || resp.code != 0) {
                            if (resp?.msg.isNullOrBlank()) {
                                R.string.kyc_video_upload_auth_fail.showToastRes()
                            } else {
                                resp?.msg?.let { it.showToastText() }
                            }
                            view?.setStartUploadEnabled(true)
                            return true
                        }
                        authorized = true
                        startUpload()
                        return true
                    }

                    override fun onException(e: Throwable?): Boolean {
                        if (e?.message.isNullOrBlank()) {
                            R.string.kyc_video_upload_auth_fail.showToastRes()
                        } else {
                            e?.message?.let { it.showToastText() }
                        }
                        view?.setStartUploadEnabled(true)
                        return false
                    }
                })
            return
        }
        // Picks the first item whose status is NO_UPLOAD, UPLOAD_FAILED or UPLOAD_WAIT; UPLOADING
        // and UPLOAD_SUCCESS items are skipped, so a confirmed video is not sent again within one
        // chain.
        var index: Int? = null
        for (i in 0 until uploadBeanList.size) {
            val item = uploadBeanList[i]
            if (item.status == KycVideoUploadUiBean.NO_UPLOAD
                || item.status == KycVideoUploadUiBean.UPLOAD_FAILED
                || item.status == KycVideoUploadUiBean.UPLOAD_WAIT
            ) {
                item.progress = 0
                index = i
                updateItemStatus(i, KycVideoUploadUiBean.UPLOAD_WAIT)
                break
            }
        }
        // No pending item is left, so the combined callback is sent instead of another upload.
        if (index == null) {
            postUploadAllCallback()
            return
        }
        // Later items are shown as waiting; for the last item index + 1 equals the list size and
        // the call only logs.
        updateItemsStatusFrom(index + 1, KycVideoUploadUiBean.UPLOAD_WAIT)
        requestUploadAuth(uploadBeanList[index])
    }

    /**
     * 获取上传权限
     */
    private fun requestUploadAuth(uploadBean: KycVideoUploadUiBean) {
        val reqBody = BigTradingVerifyAuthBody()
        // type carries the 1-based index, so the first video is sent as type 1.
        reqBody.type = uploadBean.index
        reqBody.title = uploadBean.title
        ServiceManager.getService(BigTradingVerifyApiService::class.java).loadBigTaradingVerifyAuth(reqBody)
            .subscribe(object : BaseHttpCallback<BaseResp<BigTradingVerifyAuthBean>>(this@BigTradingVideoUploadPresenter) {
                override fun onResponse(resp: BaseResp<BigTradingVerifyAuthBean>?): Boolean {
                    if (resp == null || resp.code != 0 || resp.data == null) {
                        // All failure handling here, status reset included, is skipped when the
                        // view is gone.
                        view?.let { v ->
                            if (resp?.msg.isNullOrBlank()) {
                                R.string.kyc_video_upload_auth_fail.showToastRes()
                            } else {
                                resp?.msg?.let { it.showToastText() }
                            }
                            // 鉴权失败
                            updateItemStatus(uploadBean.index - 1, KycVideoUploadUiBean.UPLOAD_FAILED)
                            // uploadBean.index is the position after the failed one, so the later
                            // items fall back to NO_UPLOAD.
                            updateItemsStatusFrom(uploadBean.index, KycVideoUploadUiBean.NO_UPLOAD)
                            v.setStartUploadEnabled(true)
                        }
                        return true
                    }
                    // Credentials are kept on the bean; the storage step and the combined callback
                    // both read them from there.
                    uploadBean.authBeanBigTradingVerify = resp.data
                    uploadVideoToOss(uploadBean)
                    return true
                }

                override fun onException(e: Throwable?): Boolean {
                    view?.let { v ->
                        if (e?.message.isNullOrBlank()) {
                            R.string.kyc_video_upload_auth_fail.showToastRes()
                        } else {
                            e?.message?.let { it.showToastText() }
                        }
                        // 鉴权失败
                        updateItemStatus(uploadBean.index - 1, KycVideoUploadUiBean.UPLOAD_FAILED)
                        updateItemsStatusFrom(uploadBean.index, KycVideoUploadUiBean.NO_UPLOAD)
                        v.setStartUploadEnabled(true)
                    }
                    return false
                }
            })
    }

    private fun uploadVideoToOss(bean: KycVideoUploadUiBean) {
        bean.authBeanBigTradingVerify?.let {
            // The shared uploader is re-initialized with this item's credentials before each
            // upload; absent fields are passed as empty strings.
            OssUploader.getInstance().init(
                KycAppModule.app,
                it.endpoint ?: "",
                it.bucketName ?: "",
                it.accessKeyId ?: "",
                it.accessKeySecret ?: "",
                it.securityToken ?: ""
            )
            OssUploader.getInstance().upload(it.videoId ?: "", bean.filePath, object : OssUploader.UploadListener {
                override fun onProgress(currentSize: Long, totalSize: Long) {
                    // Progress becomes a percentage before posting: 3,000,000 of 12,000,000 bytes
                    // gives 0.25 * 100 = 25; the handler only reads it later.
                    handler?.let { h ->
                        bean.progress = ((currentSize.toFloat() / totalSize) * 100).toInt()
                        // arg1 carries the bean's list position; arg2 is unused for progress.
                        val msg = h.obtainMessage(uploadingWhat, bean.index - 1, 0)
                        h.sendMessage(msg)
                    }
                }

                override fun onSuccess() {
                    // Status 1 reports success, with verifyTradeVideoId or 0 when absent.
                    postUploadCallback(it.verifyTradeVideoId ?: 0, 1, bean)
                }

                override fun onFailure(msg: String?) {
                    // Status 2 reports the failure to the server, while the handler message resets
                    // the rows and re-enables the button.
                    postUploadCallback(it.verifyTradeVideoId ?: 0, 2, bean)
                    handler?.let { h ->
                        val failMsg = h.obtainMessage(uploadedWhat, bean.index - 1, bean.index)
                        h.sendMessage(failMsg)
                    }
                }
            })
        }
    }

    /**
     * status is 1 for a stored video and 2 for a failed one, as passed by uploadVideoToOss.
     */
    private fun postUploadCallback(videoId: Long, status: Int, uploadBean: KycVideoUploadUiBean) {
        val reqBody = BigTradingVerifyUploadCallBackBody()
        reqBody.type = uploadBean.index
        reqBody.status = status
        reqBody.verifyTradeVideoId = videoId
        ServiceManager.getService(BigTradingVerifyApiService::class.java).postUploadCallBack(reqBody)
            .subscribe(object : BaseHttpCallback<BaseResp<Int>>(this@BigTradingVideoUploadPresenter) {
                override fun onResponse(resp: BaseResp<Int>?): Boolean {
                    // An error code or non-positive data marks the item failed and later items not
                    // uploaded, whichever status was reported.
                    if (resp == null || resp.code != 0 || resp.data!! <= 0) {
                        if (resp?.msg.isNullOrBlank()) {
                            R.string.kyc_video_upload_fail.showToastRes()
                        } else {
                            resp?.msg?.let { it.showToastText() }
                        }
                        updateItemStatus(uploadBean.index - 1, KycVideoUploadUiBean.UPLOAD_FAILED)
                        updateItemsStatusFrom(uploadBean.index, KycVideoUploadUiBean.NO_UPLOAD)
                        view?.setStartUploadEnabled(true)
                        return true
                    }
                    // The server has confirmed this item, so the chain moves on to the next
                    // pending one. A reported failure (status 2) is shown by the failure message.
                    if (status == 1) {
                        // Re-entering startUpload with authorized already true skips the init call
                        // and goes straight to picking the next item.
                        updateItemStatus(uploadBean.index - 1, KycVideoUploadUiBean.UPLOAD_SUCCESS)
                        startUpload()
                    }
                    return true
                }

                override fun onException(e: Throwable?): Boolean {
                    if (e?.message.isNullOrBlank()) {
                        R.string.kyc_video_upload_fail.showToastRes()
                    } else {
                        e?.message?.let { it.showToastText() }
                    }
                    updateItemStatus(uploadBean.index - 1, KycVideoUploadUiBean.UPLOAD_FAILED)
                    updateItemsStatusFrom(uploadBean.index, KycVideoUploadUiBean.NO_UPLOAD)
                    view?.setStartUploadEnabled(true)
                    return false
                }
            })
    }

    /**
     * Reached only when startUpload finds no pending item; it reports the whole set in one
     * request.
     */
    private fun postUploadAllCallback() {
        val reqBody = BigTradingVerifyUploadAllCallBackBody()
        // Kotlin's List.toString builds the value, so ids 12 and 34 are sent as "[12, 34]" and a
        // bean without credentials contributes "null".
        reqBody.videoIds = uploadBeanList.map { it.authBeanBigTradingVerify?.verifyTradeVideoId }.toString()
        ServiceManager.getService(BigTradingVerifyApiService::class.java).postUploadAllCallBack(reqBody)
            .subscribe(object : BaseHttpCallback<BaseResp<Int>>(this@BigTradingVideoUploadPresenter) {
                override fun onResponse(resp: BaseResp<Int>?): Boolean {
                    if (resp == null || resp.code != 0 || resp.data!! <= 0) {
                        if (resp?.msg.isNullOrBlank()) {
                            R.string.kyc_video_upload_fail.showToastRes()
                        } else {
                            resp?.msg?.let { it.showToastText() }
                        }
                        // Every row, confirmed ones included, goes back to NO_UPLOAD, so the next
                        // startUpload uploads both videos again.
                        updateItemsStatusFrom(0, KycVideoUploadUiBean.NO_UPLOAD)
                        view?.setStartUploadEnabled(true)
                        return true
                    }
                    // Local copies are removed only after the server accepts the combined
                    // callback.
                    deleteLocalFiles()
                    view?.let { v ->
                        if (resp.msg.isNullOrBlank()) {
                            R.string.big_trading_verify_uploaded_hint.showToastRes()
                        } else {
                            resp.msg!!.showToastText()
                        }
                        // Hands the view its own btvType back to finish the flow.
                        v.onUploadCompleted(v.btvType)
                    }
                    return true
                }

                override fun onException(e: Throwable?): Boolean {
                    if (e?.message.isNullOrBlank()) {
                        R.string.kyc_video_upload_fail.showToastRes()
                    } else {
                        e?.message?.let { it.showToastText() }
                    }
                    updateItemsStatusFrom(0, KycVideoUploadUiBean.NO_UPLOAD)
                    view?.setStartUploadEnabled(true)
                    return false
                }
            })
    }

    /**
     * Deletes each cached video that still exists; the result of delete is not checked.
     */
    private fun deleteLocalFiles() {
        uploadBeanList.forEach {
            val file = File(it.filePath)
            if (file.exists()) {
                file.delete()
            }
        }
    }
}
