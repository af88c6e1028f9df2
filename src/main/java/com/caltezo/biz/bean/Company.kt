/*
 * Holds verification status, verification items and region, defaulting to off, empty and CN.
 */
package com.caltezo.biz.bean

import android.support.annotation.Keep

@Keep
class Company {
    // 是否开通认证
    var authStatus: Boolean = false
    // 认证类型
    var kycInfo: ArrayList<KycItemInfo> = ArrayList()
    // 区域
    var countryId: String = "CN"
}
