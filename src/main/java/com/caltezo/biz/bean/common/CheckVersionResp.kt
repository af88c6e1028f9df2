/*
 * Version check result whose appType tells which release channel applies.
 */
package com.caltezo.biz.bean.common

class CheckVersionResp {
    /**
     * 0:谷歌官方发包渠道
     * 1:第三方商店或官网等渠道
     */
    var appType: Int = 0
}
