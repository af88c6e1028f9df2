/*
 * Holds banners, carousels and notices, each null until assigned.
 */
package com.caltezo.biz.bean

/**
 * 首页公共数据
 */
class HomeCommonResp {
    var banners: ArrayList<Banner>? = null
    var carousels: Carousels? = null
    var notices: ArrayList<Notice>? = null
}
