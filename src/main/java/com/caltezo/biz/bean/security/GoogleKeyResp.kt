/*
 * Carries the secret key, otpauth text and two integer codes, all defaulting empty or zero.
 */
package com.caltezo.biz.bean.security

data class GoogleKeyResp
(
    var behavior: Int = 0,
    var googleScretKey: String = "",
    var otpauth: String = "",
    var type: Int = 0
)
