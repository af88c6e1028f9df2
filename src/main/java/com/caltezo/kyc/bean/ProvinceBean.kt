/*
 * Serializable province record with an id, an enable flag, a country code and several name
 * variants.
 */
package com.caltezo.kyc.bean

import android.support.annotation.Keep

import java.io.Serializable

@Keep
class ProvinceBean : Serializable {
    var id: Long = 0
    var enable: Boolean = false//是否可用
    var chinessName: String = ""
    var commonName: String = ""
    var countryCode: String = ""
    var displayName: String = ""
    var formalName: String = ""

}
