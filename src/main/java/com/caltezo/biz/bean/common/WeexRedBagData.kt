/*
 * Holds three optional string fields, each null until assigned.
 */
package com.caltezo.biz.bean.common

import android.support.annotation.Keep

@Keep
class WeexRedBagData {
    var jssdk : String? = null
    var min_qn_android : String? = null
    var min_qn_ios : String? = null
}
