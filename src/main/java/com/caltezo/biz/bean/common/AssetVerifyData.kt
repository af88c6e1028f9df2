/*
 * Compares the user's level with the levels needed for legal and digital assets.
 */
package com.caltezo.biz.bean.common

open class AssetVerifyData {
    var level: Int = 0
    var legalLevel: Int = 0
    var digitalLevel: Int = 0
    var errors: Array<ErrorData>? = null
    /**
     * True when level is below legalLevel, e.g. level 1 against legalLevel 2.
     */
    fun isLegalNeedToKyc(): Boolean {
        return level < legalLevel
    }

    fun isDigitalNeedToKyc(): Boolean {
        return level < digitalLevel
    }
}
