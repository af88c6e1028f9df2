/*
 * Holds UserInfo, the account's security flags and levels. Its fields are @JvmField, so Java reads
 * them directly; flags default to false and levels to 0 when absent.
 */
package com.caltezo.biz.bean.common

class LoginResp {
    /**
     * The account's security state, GET /v3/users/mobile/security/user-info.
     */
    class UserInfo {
        @JvmField var email: String? = null
        @JvmField var phone: String? = null
        @JvmField var isVerifyEmail: Boolean = false
        @JvmField var isSetTradePwd: Boolean = false
        @JvmField var isBindPhone: Boolean = false
        @JvmField var isSubUser: Boolean = false
        /**
         * authTrade is an int, not a flag, unlike the is* fields around it.
         */
        @JvmField var authTrade: Int = 0
        @JvmField var realName: String? = null
        @JvmField var authLogin: Boolean = false
        @JvmField var isBindGoogle: Boolean = false
        @JvmField var antiPhishingCode: String? = null
        @JvmField var isUserDetail: Boolean = false
        @JvmField var tradeFrequency: Int = 0
        @JvmField var userLevel: Int = 0
    }
}
