package com.caltezo.kyc.bean

import android.support.annotation.Keep

@Keep
data class OSSVerifyResp(
        var accessKeyId: String = "",//阿里oss accessKeyId
        var accessKeySecret: String = "",//阿里oss accessKeySecret
        var bucketName: String = "",//阿里oss bucket名称
        var endpoint: String = "",//阿里oss 上传节点
        var id: Long = 0L,
        var path: String = "",
        var requestId: String = "",//阿里oss requestId标识
        var securityToken: String = "",//阿里secret token
)
