package com.caltezo.biz.bean.swap

class PhoneRegistReq {
    @JvmField var loginName: String? = null // string 姓名
    @JvmField var password: String? = null // string 密码
    @JvmField var areaCode: Int? = null // 区域code
    @JvmField var passwordHash: String? = null // 本地hash
    @JvmField var passwordConfirm: String? = null // 确认密码
    @JvmField var country: Int? = null // 国家
    @JvmField var validateCode: String? = null  // 验证码
    @JvmField var behavior: Int = 3012 // 行为
}
