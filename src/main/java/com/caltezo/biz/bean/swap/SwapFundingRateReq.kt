/*
 * Carries only a contract name, which stays empty until the caller sets it.
 */
package com.caltezo.biz.bean.swap

import android.support.annotation.Keep

@Keep
class SwapFundingRateReq {
    //合约
    var contract: String = ""
}
