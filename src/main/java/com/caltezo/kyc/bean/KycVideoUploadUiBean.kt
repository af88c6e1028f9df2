package com.caltezo.kyc.bean

/** One row of the video upload list: the clip, its upload state and the upload credentials. */
class KycVideoUploadUiBean {
    var index: Int = 0
    var fileName: String = ""
    var filePath: String = ""
    var title: String = ""
    var status: String = NO_UPLOAD
    var size: Float = 0f
    var progress: Int = 0
    var duration: Int = 0
    var showDuration: String = ""
    var authBean: RecordUploadAuthBean? = null
    var authBeanBigTradingVerify: BigTradingVerifyAuthBean? = null

    companion object {
        const val NO_UPLOAD = "no_upload"
        const val UPLOAD_WAIT = "upload_wait"
        const val UPLOADING = "uploading"
        const val UPLOAD_SUCCESS = "upload_success"
        const val UPLOAD_FAILED = "upload_failed"
    }
}
