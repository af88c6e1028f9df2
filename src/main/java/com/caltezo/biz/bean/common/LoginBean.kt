package com.caltezo.biz.bean.common

class LoginBean {
    /**
     * The credentials of POST /v3/users/mobile/login.
     */
    class LoginReq {
        var loginName: String = ""
        var areaCode: String? = null
        var password: String? = null
        var passwordHash: String? = null
    }

    /**
     * token is the session token; step2Type asks for a second factor before the login completes.
     */
    class LoginResp {
        @JvmField
        var token: String? = null
        @JvmField
        var tk: String? = null
        var step2Type: Int = 0
        var verifyType: Int = 0
        var behavior: Int = 0
        var phone: String = ""
        var currentBid: String? = null
    }
}
