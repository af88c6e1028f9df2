/*
 * Access key pair, security token, bucket, endpoint and request id, plus a videoId; every field
 * starts empty.
 */
package com.caltezo.kyc.bean

import android.support.annotation.Keep

@Keep
class RecordUploadAuthBean {
    var accessKeyId: String =""
    var accessKeySecret: String =""
    var bucketName: String =""
    var endpoint: String = ""
    var requestId: String = ""
    var securityToken: String = ""
    var videoId: String = ""
}
