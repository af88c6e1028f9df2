/*
 * Returns a virtual number with its expiry time, the caller's own number and the other party's
 * real name.
 */
package com.caltezo.otc.c2c.bean

import android.support.annotation.Keep

// 获取虚拟号码响应结果
@Keep
class PrivateNumberResp {
    var expiryTime: Int = 0                       // 有效时间
    var ownPhone: String = ""                     // 己方号码
    var otherRealName: String = ""                // 对方真实姓名
    var privacyPhone: String = ""                 // 虚拟号码
}
