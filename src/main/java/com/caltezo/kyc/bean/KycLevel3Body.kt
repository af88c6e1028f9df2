package com.caltezo.kyc.bean

import android.support.annotation.Keep

/** Body of the level-3 submit after the videos are uploaded. */
@Keep
class KycLevel3Body {
    var authId: String = ""
    var status: Int = 0
}
