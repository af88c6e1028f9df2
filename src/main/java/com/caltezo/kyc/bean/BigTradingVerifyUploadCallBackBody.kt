/*
 * Per-video callback body; status starts at -1, the id at 0.
 */
package com.caltezo.kyc.bean

//视频认证单个上传回调
class BigTradingVerifyUploadCallBackBody {
    var type: Int = 0
    var verifyTradeVideoId: Long = 0
    var status: Int = -1
}
