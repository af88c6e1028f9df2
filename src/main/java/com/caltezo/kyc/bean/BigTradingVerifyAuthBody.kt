package com.caltezo.kyc.bean

import android.support.annotation.Keep

/** Asks for upload credentials of one large-trade verification clip. */
@Keep
class BigTradingVerifyAuthBody {
    var type: Int = 0
    var title: String = ""
}
