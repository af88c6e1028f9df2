package com.caltezo.kyc.bean

import android.support.annotation.Keep

/** Large-trade verification state: 0 none, 1 verifying, 2 passed, 3 rejected, 4 redo. */
@Keep
class BigTradingVerifyCheakBean {
    var status: Int = 0
    var rejectReason: String? = null
}
