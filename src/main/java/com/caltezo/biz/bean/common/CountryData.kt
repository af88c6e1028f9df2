package com.caltezo.biz.bean.common

/**
 * One country of the country list, with its dialling code.
 */
class CountryData {
    var telephoneCode: String? = null
    var chineseName: String? = null
    var commonName: String? = null
}
