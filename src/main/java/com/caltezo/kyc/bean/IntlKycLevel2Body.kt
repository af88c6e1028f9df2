/*
 * Request body of the international level-2 KYC submit, built from mutable properties. Every
 * string starts empty, every number at 0 and the image list empty, so no field is null when a step
 * leaves it unfilled.
 */
package com.caltezo.kyc.bean

import android.support.annotation.Keep

/** Body of the international level-2 submit: the country and the form of the four steps. */
@Keep
class IntlKycLevel2Body {
    var countryId: String = ""
    /**
     * Created with the body, so each step can write into the form without a null check.
     */
    var form: IntlKycLevel2From = IntlKycLevel2From()

    @Keep
    class IntlKycLevel2From {
        var country: String = ""
        var firstName: String = ""
        var lastName: String = ""
        var fullName: String = ""
        var passName: String = ""
        var birthDay: String = ""
        var passportNo: String = ""
        var idCard: String = ""
        var driverNumber: String = ""
        var taxIdNumber: String = ""
        var currentCountry: String = ""
        var detailAddress: String = ""
        var postCode: String = ""
        var unitNo: String = ""
        var storeyNo: String = ""
        var roadAddress: String = ""
        var city: String = ""
        var provice: String = ""
        var certificateType: Int = 0
        var vnCertificateFileType: Int = 0
        var images: ArrayList<ImageInfo> = ArrayList()
    }
}
