/*
 * Request body holding one phone string, empty by default.
 */
package com.caltezo.otc.c2c.bean

import android.support.annotation.Keep

// 获取虚拟号码请求参数
@Keep
class PrivateNumberReq {
    var newPhone: String = ""                     // 新手机号
}
