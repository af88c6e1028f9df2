/*
 * Holds status flags and a mutable list of KycItemInfo, which starts empty rather than null.
 */
package com.caltezo.biz.bean

import android.support.annotation.Keep

@Keep
class Personal {
    var countryId: String = ""
    var authStatus : Boolean = false
    var newView : Boolean = false
    var kycInfo = ArrayList<KycItemInfo>()
}
