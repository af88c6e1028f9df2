package com.caltezo.kyc.bean

import android.support.annotation.Keep

/** Text read aloud in the large-trade verification video. */
@Keep
class BigTradingVerifyDisclaimerBean {
    var content: String? = null
}
