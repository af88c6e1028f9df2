/*
 * Bundles an optional order detail, a ConfigResp and a trade-password flag into one object.
 */
package com.caltezo.otc.c2c.bean

import android.support.annotation.Keep
import com.caltezo.otc.b2c.bean.ConfigResp

@Keep
class C2COrdersMergeData {

    var isNeedTradePwd: Boolean = true      // 确认后，获取到的，再是否需要交易密码的状态
    var c2cOrder: C2COrderDetail? = null
    var config: ConfigResp = ConfigResp()
}
