/*
 * Reports whether an ad check passed; pass stays false unless set.
 */
package com.caltezo.otc.c2c.bean

import android.support.annotation.Keep

// 挂单校验结果
@Keep
class CheckBlockTradeResp {
    var pass: Boolean = false
}
