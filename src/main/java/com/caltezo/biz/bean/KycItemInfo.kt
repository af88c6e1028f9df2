/*
 * Holds one entry's status numbers, failure text and optional KycDetailInfo; numeric fields start
 * at -1.
 */
package com.caltezo.biz.bean

import android.support.annotation.Keep

@Keep
class KycItemInfo {
    var faceStatus: Int = -1
    var level: Int = -1
    var levelFlag: Int = -1
    var kycId: Long = -1
    var failReason: String = ""
    var info: String? = null
    var data: KycDetailInfo? = null
}
