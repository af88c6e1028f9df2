/*
 * Holds one identity record's personal and address text, with every text field defaulting to an
 * empty string, plus an optional list of KycImageInfo.
 */
package com.caltezo.biz.bean

import android.support.annotation.Keep

@Keep
class KycDetailInfo {
    var firstName: String = ""
    var lastName: String = ""
    var passName: String = ""
    var fullName: String = ""
    var birthDay: String = ""
    var country: String = ""
    var idCard: String = ""
    var passportNo: String = ""
    var currentCountry: String = ""
    var postCode: String = ""
    var unitNo: String = ""
    var storeyNo: String = ""
    var roadAddress: String = ""
    var city: String = ""
    var provice: String = ""

    /**
     * Null until set; KycImageInfo equality compares only imageType.
     */
    var images: List<KycImageInfo>? = null
}
