/*
 * Drives the level-3 video upload screen. It builds two or three cached video segments depending
 * on nationality, checks their total length, and then uploads them one at a time. startUpload
 * fetches an authId if it has none, picks the first item not yet uploaded and requests per-file
 * credentials. It then uploads through OssUploader and reports each success to the backend, which
 * calls startUpload again until nothing is left and the final level-3 status is submitted.
 * Uploader progress and failure callbacks are posted through UploadHandler, so status changes run
 * on the handler's thread. Any failure marks the current item failed, resets every later item to
 * NO_UPLOAD and re-enables the start button.
 */
package com.caltezo.kyc.business.level3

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
import com.caltezo.kyc.bean.KycLevel3Bean
import com.caltezo.kyc.bean.KycLevel3Body
import com.caltezo.kyc.bean.KycVideoUploadUiBean
import com.caltezo.kyc.bean.RecordDisclaimerBean
import com.caltezo.kyc.bean.RecordUploadAuthBean
import com.caltezo.kyc.bean.RecordUploadAuthBody
import com.caltezo.kyc.bean.RecordUploadCallBackBody
import com.caltezo.kyc.common.DurationFormatter
import com.caltezo.kyc.common.KycFileUtils
import com.caltezo.kyc.common.KycVideoNames
import com.caltezo.kyc.common.OssUploader
import com.caltezo.kyc.net.KycApiService
import com.caltezo.kyc.settings.KycAppModule
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper
import java.io.File
import java.lang.ref.WeakReference

/**
 * All item state lives in uploadBeanList, and the upload loop is driven by callbacks, so only one
 * segment is ever in flight.
 */
class KycVideoUploadPresenter : KycVideoUploadContract.KycVideoUploadPresenter {

    private val TAG = "KycVideoUploadPresenter"

    /**
     * Cleared in destroy; every use goes through ?. or view?.let, so callbacks that arrive after
     * destroy change no UI.
     */
    private var view: KycVideoUploadContract.KycVideoUploadView? = null
    /**
     * Uploader callbacks check this for null, so once destroy sets it to null, progress and
     * failure messages are dropped and onSuccess no longer notifies the backend.
     */
    private var handler: UploadHandler? = null

    /** 上传数据列表 */
    private val uploadBeanList =
        arrayListOf<KycVideoUploadUiBean>().apply {
            // Holds at most three items, and list position is always bean.index - 1, which
            // setItemStatus, setStatusFrom and the handler messages rely on.
            this.ensureCapacity(3)
        }

    /** 授权码 */
    private var authId = ""

    /**
     * Overwritten by loadVideoList only when the summed size is positive, so a reload with no
     * readable files keeps the earlier text.
     */
    private var totalSizeM = "0"

    /** 进度 msg what */
    private val uploadingMsgWhat = 100

    /** 失败 msg what */
    private val uploadFailedMsgWhat = 101

    /**
     * Must run before any upload starts, because the uploader callbacks only post progress or
     * failure while handler is set.
     */
    override fun attachView(baseView: KycVideoUploadContract.KycVideoUploadView) {
        this.view = baseView

        // The no-argument Handler binds to the calling thread's Looper, and the weak reference
        // keeps queued messages from holding the presenter alive.
        handler = UploadHandler(WeakReference(this))
    }

    override fun reload() {

    }

    /**
     * Rebuilds the list from scratch. Chinese nationality gives segments 1 and 2, and any other
     * nationality gives segments 1 to 3. For example, international clips of 70 s, 60 s and 55 s
     * total 185 s, which is over 180, so an error is shown and the start button is disabled.
     */
    override fun loadVideoList(context: Context, nationalityId: String) {
        uploadBeanList.clear()

        //总时长
        var totalDurationSeconds = 0
        //总文件大小(M)
        var totalFileSizeM = 0.0f

        // Local function that adds to the two captured totals and resets each item to NO_UPLOAD
        // with 0 progress.
        fun prepareBean(bean: KycVideoUploadUiBean) {
            bean.status = KycVideoUploadUiBean.NO_UPLOAD
            bean.size = KycFileUtils.getFileSizeMb(bean.filePath)
            totalFileSizeM += bean.size
            bean.progress = 0

            val mediaMetaData = MediaMetadataRetriever()
            try {
                mediaMetaData.setDataSource(bean.filePath)
                // The duration key is in milliseconds, and a null result makes toLong throw, which
                // the empty catch swallows. In that case the item keeps its default duration and
                // adds nothing to the total.
                val duration =
                    mediaMetaData.extractMetadata(
                        MediaMetadataRetriever.METADATA_KEY_DURATION
                    ).toLong()
                // Integer division truncates, so 59 999 ms becomes 59 s.
                bean.duration = (duration / 1000).toInt()

                totalDurationSeconds += bean.duration
                bean.showDuration = DurationFormatter.formatMs(bean.duration)
            } catch (e: Exception) {

            } finally {
                // Runs in finally so the native retriever is released even when the file is
                // missing or unreadable.
                mediaMetaData.release()
            }
        }

        // Index 0 and 1 add the first and second segment for either nationality, while the third
        // segment is added only for non-Chinese nationality.
        repeat(3) { index ->
            when (index) {
                0 -> {
                    if (KycFileUtils.isChineseNationality(nationalityId)) {
                        uploadBeanList.add(KycVideoUploadUiBean().apply {
                            this.index = 1
                            this.fileName = KycVideoNames.domesticOneVideo()
                            this.filePath =
                                KycFileUtils.getCachePath(KycVideoNames.domesticOneVideo())
                            this.title = context.getString(R.string.kyc_video_one_paragraph)

                            prepareBean(this)
                        })
                    } else {
                        uploadBeanList.add(KycVideoUploadUiBean().apply {
                            this.index = 1
                            this.fileName = KycVideoNames.internationalOneVideo()
                            this.filePath =
                                KycFileUtils.getCachePath(KycVideoNames.internationalOneVideo())
                            this.title = context.getString(R.string.kyc_video_one_paragraph)

                            prepareBean(this)
                        })
                    }
                }
                1 -> {
                    if (KycFileUtils.isChineseNationality(nationalityId)) {
                        uploadBeanList.add(KycVideoUploadUiBean().apply {
                            this.index = 2
                            this.fileName = KycVideoNames.domesticTwoVideo()
                            this.filePath =
                                KycFileUtils.getCachePath(KycVideoNames.domesticTwoVideo())
                            this.title = context.getString(R.string.kyc_video_two_paragraph)

                            prepareBean(this)
                        })
                    } else {
                        uploadBeanList.add(KycVideoUploadUiBean().apply {
                            this.index = 2
                            this.fileName = KycVideoNames.internationalTwoVideo()
                            this.filePath =
                                KycFileUtils.getCachePath(KycVideoNames.internationalTwoVideo())
                            this.title = context.getString(R.string.kyc_video_two_paragraph)

                            prepareBean(this)
                        })
                    }
                }
                else -> {
                    // Chinese nationality skips this branch, leaving a two-item list.
                    if (!KycFileUtils.isChineseNationality(nationalityId)) {
                        uploadBeanList.add(KycVideoUploadUiBean().apply {
                            this.index = 3
                            this.fileName = KycVideoNames.internationalThreeVideo()
                            this.filePath =
                                KycFileUtils.getCachePath(KycVideoNames.internationalThreeVideo())
                            this.title = context.getString(R.string.kyc_video_three_paragraph)

                            prepareBean(this)
                        })
                    }
                }
            }
        }

        // A zero total, such as when no cached file exists, leaves totalSizeM unchanged.
        if (totalFileSizeM > 0) {
            totalSizeM = formatRounded(2, totalFileSizeM.toDouble())
        }

        // The limits are 120 s for Chinese nationality and 180 s otherwise. The button is only
        // disabled here and never re-enabled in this method.
        if (KycFileUtils.isChineseNationality(nationalityId)) {
            if (totalDurationSeconds > 120) {
                view?.showErrorMessage(R.string.kyc_video_wrong_hint_cn)
                view?.setStartUploadEnabled(false)
            }
        } else {
            if (totalDurationSeconds > 180) {
                view?.showErrorMessage(R.string.kyc_video_wrong_hint_intl)
                view?.setStartUploadEnabled(false)
            }
        }
        // The total is shown even when it exceeds the limit.
        view?.setTotalDuration(DurationFormatter.formatMs(totalDurationSeconds))

        view?.setUploadList(uploadBeanList)
    }

    override fun getTotalSizeM(): String {
        return totalSizeM
    }

    /**
     * Takes a 0-based list position. Out-of-range positions are logged and ignored, with no UI
     * update.
     */
    private fun setItemStatus(index: Int, status: String) {
        if (index < 0 || index >= uploadBeanList.size) {
            Log.e(TAG, "index out of bound")
            return
        }

        uploadBeanList[index].status = status
        view?.updateItem(index)
    }

    /**
     * Resets status and progress from the position `from` to the end. When `from` equals the size,
     * for example 3 after the last of three items fails, it only logs and returns, because nothing
     * follows.
     */
    private fun setStatusFrom(from: Int, status: String) {
        if (from < 0 || from >= uploadBeanList.size) {
            Log.e(TAG, "index out of bound")
            return
        }

        for (i in from until uploadBeanList.size) {
            uploadBeanList[i].status = status
            uploadBeanList[i].progress = 0
        }
        // The range count is size - from, so from 1 in a three-item list refreshes two rows.
        view?.updateItemRange(from, uploadBeanList.size - from)
    }

    /**
     * Re-entered after authId arrives and after each confirmed upload, so each call advances the
     * chain by one item.
     */
    override fun startUpload() {
        //屏蔽点击事件
        view?.setStartUploadEnabled(false)

        // The first call has a blank authId, so it fetches one and then calls itself again.
        if (authId.isNotBlank()) {
            //取第一个未上传的数据项
            var firstUnUploadIndex: Int? = null
            for (i in 0 until uploadBeanList.size) {
                val uploadBean = uploadBeanList[i]
                // Items that are UPLOADING or UPLOAD_SUCCESS are skipped. Items in UPLOAD_WAIT are
                // picked again, so a run interrupted by a failure resumes at the waiting item.
                if (uploadBean.status == KycVideoUploadUiBean.NO_UPLOAD
                    || uploadBean.status == KycVideoUploadUiBean.UPLOAD_FAILED
                    || uploadBean.status == KycVideoUploadUiBean.UPLOAD_WAIT
                ) {
                    uploadBean.progress = 0
                    firstUnUploadIndex = i
                    // The status becomes UPLOADING only when the handler receives the first
                    // progress message.
                    setItemStatus(i, KycVideoUploadUiBean.UPLOAD_WAIT)
                    break
                }
            }
            // For [SUCCESS, FAILED, NO_UPLOAD], position 1 is chosen, position 2 is set to waiting
            // and segment 2 is uploaded. When no item qualifies, the status submission with 1
            // follows.
            if (firstUnUploadIndex != null) {
                //后续项全部置为等待上传
                setStatusFrom(firstUnUploadIndex + 1, KycVideoUploadUiBean.UPLOAD_WAIT)
                //上传这一项
                uploadBean(uploadBeanList[firstUnUploadIndex])
            } else {
                //全都已上传成功，提交状态
                submitLevel3Status(1)
            }
        } else {
            // Returns the disclaimer record whose authId is reused for every later callback and
            // for the final submission.
            ServiceManager.getService(KycApiService::class.java).loadRecordCerInfo()
                .subscribe(object :
                    BaseHttpCallback<BaseResp<RecordDisclaimerBean>>(this) {
                    override fun onResponse(resp: BaseResp<RecordDisclaimerBean>?): Boolean {
                        if (resp != null && resp.code == 0 && resp.data != null) {
                            // A null authId is stored as an empty string.
                            authId = resp.data.authId ?: ""
                            startUpload()
                        } else {
                            if (resp?.msg.isNullOrBlank()) {
                                R.string.kyc_video_upload_auth_fail.showToastRes()
                            } else {
                                resp?.msg?.let {
                                    it.showToastText()
                                }
                            }

                            // Re-enabling the button lets the user retry the whole authorisation
                            // step.
                            view?.setStartUploadEnabled(true)
                        }

                        return true
                    }

                    override fun onException(e: Throwable?): Boolean {
                        if (e?.message.isNullOrBlank()) {
                            R.string.kyc_video_upload_auth_fail.showToastRes()
                        } else {
                            e?.message?.let {
                                it.showToastText()
                            }
                        }

                        view?.setStartUploadEnabled(true)

                        return false
                    }
                })
        }
    }

    /**
     * 上传一段视频
     */
    private fun uploadBean(uploadBean: KycVideoUploadUiBean) {
        //加载上传授权
        val authBody = RecordUploadAuthBody(uploadBean.fileName, uploadBean.fileName)
        // Asks for credentials for this one file, passing fileName as both constructor arguments.
        ServiceManager.getService(KycApiService::class.java).loadUploadAuth(authBody)
            .subscribe(object :
                BaseHttpCallback<BaseResp<RecordUploadAuthBean>>(this) {
                override fun onResponse(resp: BaseResp<RecordUploadAuthBean>?): Boolean {
                    if (resp != null && resp.code == 0 && resp.data != null) {
                        // Stored on the item because uploadVideo and sendUploadCallBack2 read
                        // authBean with !!.
                        uploadBean.authBean = resp.data
                        uploadVideo(uploadBean)
                    } else {
                        // Status and button changes happen only while a view is attached.
                        view?.let { view ->
                            if (resp?.msg.isNullOrBlank()) {
                                R.string.kyc_video_upload_auth_fail.showToastRes()
                            } else {
                                resp?.msg?.let {
                                    it.showToastText()
                                }
                            }

                            // index - 1 is this item's list position and index is the next item's
                            // position, so this marks the current item failed and resets all the
                            // later ones.
                            setItemStatus(
                                uploadBean.index - 1,
                                KycVideoUploadUiBean.UPLOAD_FAILED
                            )
                            setStatusFrom(
                                uploadBean.index,
                                KycVideoUploadUiBean.NO_UPLOAD
                            )

                            view.setStartUploadEnabled(true)
                        }
                    }
                    return true
                }

                // This failure path matches the else branch of onResponse.
                override fun onException(e: Throwable?): Boolean {
                    view?.let { view ->
                        if (e?.message.isNullOrBlank()) {
                            R.string.kyc_video_upload_auth_fail.showToastRes()
                        } else {
                            e?.message?.let {
                                it.showToastText()
                            }
                        }

                        setItemStatus(
                            uploadBean.index - 1,
                            KycVideoUploadUiBean.UPLOAD_FAILED
                        )
                        setStatusFrom(
                            uploadBean.index,
                            KycVideoUploadUiBean.NO_UPLOAD
                        )

                        view.setStartUploadEnabled(true)
                    }
                    return false
                }
            })
    }

    /**
     * 开始上传一段视频
     */
    private fun uploadVideo(bean: KycVideoUploadUiBean) {
        //初始化OSS
        OssUploader.getInstance().init(
            KycAppModule.app,
            bean.authBean!!.endpoint,
            bean.authBean!!.bucketName,
            bean.authBean!!.accessKeyId,
            bean.authBean!!.accessKeySecret,
            bean.authBean!!.securityToken
        )

        //开始上传
        OssUploader.getInstance().upload(
            bean.authBean!!.videoId,
            bean.filePath,
            object : OssUploader.UploadListener {
                // May run on the uploader's thread. Progress is written straight into the bean,
                // and only a message carrying the list position is posted. For example, 3 000 000
                // of 12 000 000 bytes gives 25.
                override fun onProgress(currentSize: Long, totalSize: Long) {
                    handler?.let { thisHandler ->
                        bean.progress = (currentSize.toFloat() / totalSize * 100).toInt()
                        // Handler handling sets the item to UPLOADING, which calls updateItem to
                        // redraw the row with the new progress.
                        thisHandler.sendMessage(
                            thisHandler.obtainMessage(
                                uploadingMsgWhat,
                                bean.index - 1,
                                0
                            )
                        )
                    }
                }

                // Calls the backend directly without a handler hop. The null check stops the call
                // after destroy.
                override fun onSuccess() {
                    if (handler != null) {
                        sendUploadCallBack2(1, bean)
                    }
                }

                // arg1 is the failed item's list position and arg2 is the next item's position,
                // which the handler uses for setItemStatus and setStatusFrom.
                override fun onFailure(reason: String?) {
                    handler?.let { thisHandler ->
                        thisHandler.sendMessage(
                            thisHandler.obtainMessage(
                                uploadFailedMsgWhat,
                                bean.index - 1,
                                bean.index
                            )
                        )
                    }
                }
            })
    }

    /**
     * 通知后台，上传了一段视频
     */
    private fun sendUploadCallBack2(status: Int, uploadBean: KycVideoUploadUiBean) {
        // The server links this video to the session through the shared authId and the videoId
        // from the item's upload credentials.
        val body = RecordUploadCallBackBody()
        body.authId = authId
        body.status = status
        body.videoId = uploadBean.authBean!!.videoId

        ServiceManager.getService(KycApiService::class.java).sendUploadCallBack(body)
            .subscribe(object :
                BaseHttpCallback<BaseResp<String>>(this) {
                // Marking the item successful before calling startUpload makes the scan skip it
                // and move on to the next segment, or to the status submission.
                override fun onResponse(resp: BaseResp<String>?): Boolean {
                    if (resp != null && resp.code == 0) {
                        setItemStatus(uploadBean.index - 1, KycVideoUploadUiBean.UPLOAD_SUCCESS)

                        startUpload()
                    } else {
                        if (resp?.msg.isNullOrBlank()) {
                            R.string.kyc_video_upload_fail.showToastRes()
                        } else {
                            resp?.msg?.let {
                                it.showToastText()
                            }
                        }

                        // The file reached storage, but the item is still marked failed, so a
                        // retry uploads it again.
                        setItemStatus(
                            uploadBean.index - 1,
                            KycVideoUploadUiBean.UPLOAD_FAILED
                        )
                        setStatusFrom(
                            uploadBean.index,
                            KycVideoUploadUiBean.NO_UPLOAD
                        )

                        view?.setStartUploadEnabled(true)
                    }
                    return true
                }

                // This failure path matches the else branch of onResponse.
                override fun onException(e: Throwable?): Boolean {
                    if (e?.message.isNullOrBlank()) {
                        R.string.kyc_video_upload_fail.showToastRes()
                    } else {
                        e?.message?.let {
                            it.showToastText()
                        }
                    }

                    setItemStatus(
                        uploadBean.index - 1,
                        KycVideoUploadUiBean.UPLOAD_FAILED
                    )
                    setStatusFrom(
                        uploadBean.index,
                        KycVideoUploadUiBean.NO_UPLOAD
                    )

                    view?.setStartUploadEnabled(true)
                    return false
                }
            })
    }

    /**
     * 上传完毕后，提交状态
     */
    private fun submitLevel3Status(status: Int) {
        // Called with 1 from startUpload once every item is uploaded, using the same authId.
        val body = KycLevel3Body()
        body.authId = authId
        body.status = status

        ServiceManager.getService(KycApiService::class.java).sendThirdCallBack(body)
            .subscribe(object :
                BaseHttpCallback<BaseResp<KycLevel3Bean>>(this) {
                override fun onResponse(t: BaseResp<KycLevel3Bean>?): Boolean {
                    // On success, the cached video files are deleted before the view is told the
                    // flow has finished.
                    if (t != null && t.code == 0) {
                        //删除视频缓存
                        deleteVideoFiles()

                        view?.let { view ->
                            if (t.msg.isNullOrBlank()) {
                                R.string.kyc_video_upload_status_success.showToastRes()
                            } else {
                                t.msg!!.showToastText()
                            }

                            // The view's own kycType is passed back to it.
                            view.onUploadCompleted(view.kycType)
                        }
                    } else {
                        if (t?.msg.isNullOrBlank()) {
                            R.string.kyc_video_upload_fail.showToastRes()
                        } else {
                            t?.msg?.let {
                                it.showToastText()
                            }
                        }

                        // Every item is reset, so the next startUpload uploads all segments again
                        // with the existing authId.
                        setStatusFrom(0, KycVideoUploadUiBean.NO_UPLOAD)

                        view?.setStartUploadEnabled(true)
                    }
                    return true
                }

                override fun onException(e: Throwable?): Boolean {
                    if (e?.message.isNullOrBlank()) {
                        R.string.kyc_video_upload_fail.showToastRes()
                    } else {
                        e?.message?.let {
                            it.showToastText()
                        }
                    }

                    setStatusFrom(0, KycVideoUploadUiBean.NO_UPLOAD)

                    view?.setStartUploadEnabled(true)
                    return false
                }
            })
    }

    /**
     * 删除视频文件
     */
    private fun deleteVideoFiles() {
        // The result of delete is ignored, and missing files are skipped.
        uploadBeanList.forEach {
            val file = File(it.filePath)
            if (file.exists()) {
                file.delete()
            }
        }
    }

    /**
     * Unsubscribes the requests tracked for this presenter, drops the view and the items, and
     * removes queued handler messages so no stale status update runs.
     */
    override fun destroy() {
        SubHelper.unsubscribe(this)
        view = null
        uploadBeanList.clear()

        handler?.removeCallbacksAndMessages(null)
        handler = null
    }

    override fun detachView() {

    }

    /**
     * A nested class without inner, so it reaches the presenter only through the weak reference.
     */
    private class UploadHandler(private val outClassWeakRef: WeakReference<KycVideoUploadPresenter>) :
        Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)

            // Messages arriving after the presenter is collected are ignored.
            val outer = outClassWeakRef.get() ?: return
            val message = msg ?: return

            // The cases compare against the presenter's fields, 100 for progress and 101 for
            // failure.
            when (message.what) {
                outer.uploadingMsgWhat -> {
                    outer.setItemStatus(message.arg1, KycVideoUploadUiBean.UPLOADING)
                }
                outer.uploadFailedMsgWhat -> {
                    outer.setItemStatus(message.arg1, KycVideoUploadUiBean.UPLOAD_FAILED)
                    // arg2 is the position after the failed item. When the last item fails it
                    // equals the size, and setStatusFrom only logs.
                    outer.setStatusFrom(message.arg2, KycVideoUploadUiBean.NO_UPLOAD)
                    outer.view?.setStartUploadEnabled(true)
                }
            }
        }
    }
}
