package com.caltezo.kyc.bean

//视频认证界面配置
class BigTradingVerifyBean {
    //是否通过大额认证
    var pass: Boolean? = false
}
