/*
 * Callback body pairing videoId and authId with an integer status, zero by default.
 */
package com.caltezo.kyc.bean

import android.support.annotation.Keep

@Keep
class RecordUploadCallBackBody {
    var videoId: String = ""
    var authId : String = ""
    var status: Int =0 //视频上传状态
}
