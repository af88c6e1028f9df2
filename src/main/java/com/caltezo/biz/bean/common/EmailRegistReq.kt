/*
 * Collects email sign-up input; @JvmField exposes each property as a public field without
 * accessors, and all but behavior start null.
 */
package com.caltezo.biz.bean.common

class EmailRegistReq {
    @JvmField var loginName: String? = null           //注册邮箱
    @JvmField var password: String? = null            //密码
    @JvmField var passwordConfirm: String? = null     //确认密码
    @JvmField var passwordHash: String? = null        //密码哈希值
    @JvmField var validateCode: String? = null        //验证码
    @JvmField var behavior: Int = 3011                //行为，邮箱注册为3011
}
