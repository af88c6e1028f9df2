package com.caltezo.kyc.bean

import android.support.annotation.Keep

/** Object-store credentials and ids for one large-trade verification clip. */
@Keep
class BigTradingVerifyAuthBean {
    var endpoint: String? = null
    var bucketName: String? = null
    var accessKeyId: String? = null
    var accessKeySecret: String? = null
    var securityToken: String? = null
    var videoId: String? = null
    var verifyTradeVideoId: Long? = null
}
