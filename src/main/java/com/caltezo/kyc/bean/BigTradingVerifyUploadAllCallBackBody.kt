/*
 * Request body carrying every uploaded verification video id in one string.
 */
package com.caltezo.kyc.bean

//视频认证上传视频全部回调
class BigTradingVerifyUploadAllCallBackBody {
    var videoIds: String = ""
}
