package com.caltezo.kyc.bean

import android.support.annotation.Keep
import java.io.Serializable

//ID认证业务,支持的国家列表


@Keep
class CountryBean : Serializable {
    // 是否开放了海外KYC
    var enable: Boolean = false
    //  中文名
    var chineseName: String = ""
    //	常用名
    var commonName: String = ""
    //	辑录名（英文名）
    var displayName: String = ""
    //	正式名（用于法律文件中的正式名称）
    var formalName: String = ""
    // ID
    var id: String = ""
    //	国际标准化组织 ISO 3166  三位数字代码
    var isoNumber: String = ""
}
