/*
 * Captcha reply with a serial number and two string image forms, all null by default.
 */
package com.caltezo.biz.bean.common

class CaptchaResp {
    var serialNO: String? = null
    var encodeImg: String? = null
    var base64Img: String? = null
}
